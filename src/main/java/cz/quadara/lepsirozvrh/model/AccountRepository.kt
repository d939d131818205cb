/*
 * Stores the signed-in accounts and the current account id in SharedPreferences, mirrored in
 * LiveData for the screens, and calls the school API through HttpURLConnection. addAccount logs in
 * with a password grant, reads the user profile and appends a new Account; get sends authenticated
 * requests and renews a refused token once. RozvrhRepository uses get, turns timetable JSON into a
 * Rozvrh with ids resolved to abbreviations, and caches each result per account and week.
 */
package cz.quadara.lepsirozvrh.model

import android.content.Context
import androidx.lifecycle.*
import cz.quadara.lepsirozvrh.database.LocalTimeSerializer
import cz.quadara.lepsirozvrh.model.rozvrh.*
import java.net.*
import kotlinx.coroutines.*
import kotlinx.serialization.*
import kotlinx.serialization.json.*
import org.joda.time.*

class AccountRepository(context: Context) {
    enum class LoginResultStatus { SUCCESS, WRONG_LOGIN, UNREACHABLE, UNEXPECTED_RESPONSE }

    class LoginResult(val status: LoginResultStatus, val account: Account? = null)

    class HttpException(val code: Int) : Exception()

    private val prefs = context.getSharedPreferences("accounts", Context.MODE_PRIVATE)
    // The whole list is stored as one JSON string; with none saved the list starts empty, so
    // accountsLD.value is never null.
    private val mutableAccountsLD = MutableLiveData(prefs.getString("accounts", null)?.let { Json.decodeFromString<List<Account>>(it) } ?: listOf())
    val accountsLD: LiveData<List<Account>> = mutableAccountsLD
    private val mutableCurrentAccountIdLD = MutableLiveData(prefs.getLong("current", -1).takeIf { it >= 0 })
    val currentAccountIdLD: LiveData<Long?> = mutableCurrentAccountIdLD

    fun currentAccount() = accountsLD.value!!.find { it.id == currentAccountIdLD.value }

    suspend fun addAccount(url: String, username: String, password: String, manual: Boolean): LoginResult {
        val school = if (manual) (if ("://" in url) url else "https://$url").removeSuffix("/") else url
        val account = try {
            withContext(Dispatchers.IO) {
                val tokens = http("$school/api/login", form = "client_id=ANDROID&grant_type=password&username=${encode(username)}&password=${encode(password)}")
                val user = http("$school/api/3/user", tokens.string("access_token"))
                Account((accountsLD.value!!.maxOfOrNull { it.id } ?: 0) + 1, school, user.string("FullName"), user.string("SchoolOrganizationName"),
                    user.string("UserTypeText"), tokens.string("access_token"), tokens.string("refresh_token"))
            }
        } catch (e: Exception) {
            // Every failure ends here: 400 or 401 means wrong credentials, network errors mean
            // unreachable, and everything else, including missing JSON keys, an unexpected
            // response.
            return LoginResult(when {
                e is HttpException && (e.code == 400 || e.code == 401) -> LoginResultStatus.WRONG_LOGIN
                isUnreachable(e) -> LoginResultStatus.UNREACHABLE
                else -> LoginResultStatus.UNEXPECTED_RESPONSE
            })
        }
        // Runs on the caller's dispatcher after withContext returns; LiveData.setValue needs the
        // main thread, so addAccount must be called from it.
        mutableAccountsLD.value = accountsLD.value!! + account
        save()
        return LoginResult(LoginResultStatus.SUCCESS, account)
    }

    suspend fun switchToAccount(id: Long) {
        mutableCurrentAccountIdLD.value = id
        prefs.edit().putLong("current", id).apply()
    }

    /** An access token that the server refuses is renewed once with the refresh token. */
    suspend fun get(account: Account, path: String): JsonElement = withContext(Dispatchers.IO) {
        try {
            http(account.url + path, account.accessToken)
        } catch (e: HttpException) {
            // Only 401 triggers a renewal; any other HTTP error goes straight to the caller.
            if (e.code != 401) throw e
            val tokens = http("${account.url}/api/login", form = "client_id=ANDROID&grant_type=refresh_token&refresh_token=${encode(account.refreshToken)}")
            // Updates the passed Account in place; save() writes accountsLD.value, so new tokens
            // persist only if this object is the listed one, as from currentAccount().
            account.accessToken = tokens.string("access_token")
            account.refreshToken = tokens.string("refresh_token")
            save()
            http(account.url + path, account.accessToken)
        }
    }

    private fun save() = prefs.edit().putString("accounts", Json.encodeToString(accountsLD.value)).apply()

    private fun encode(s: String) = URLEncoder.encode(s, "UTF-8")

    // Passing form turns the request into a POST with that body, since doOutput makes
    // HttpURLConnection send one; otherwise a GET is sent. Any status but 200 throws HttpException
    // with the code.
    private fun http(url: String, token: String? = null, form: String? = null): JsonElement {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        form?.let {
            connection.doOutput = true
            connection.outputStream.use { out -> out.write(it.toByteArray()) }
        }
        if (connection.responseCode != 200) throw HttpException(connection.responseCode)
        return Json.parseToJsonElement(connection.inputStream.bufferedReader().use { it.readText() })
    }
}

/**
 * Throws when the element is not an object or the key is absent.
 */
fun JsonElement.string(key: String) = jsonObject[key]!!.jsonPrimitive.content

fun isUnreachable(e: Exception) = e is SocketException || e is UnknownHostException || e is SocketTimeoutException

@Serializable
data class Account(
    val id: Long,
    val url: String,
    val fullName: String,
    val schoolName: String,
    val userTypeText: String,
    var accessToken: String,
    var refreshToken: String,
)

class RozvrhRepository(context: Context, private val accountRepository: AccountRepository) {
    private val prefs = context.getSharedPreferences("rozvrh", Context.MODE_PRIVATE)

    /**
     * Account 3 gives "3 permanent" for the permanent timetable, or "3 " followed by the ISO date
     * of the Monday.
     */
    fun key(account: Account, monday: LocalDate?) = "${account.id} ${monday ?: "permanent"}"

    fun stored(key: String) = prefs.getString(key, null)?.let { Json.decodeFromString<Rozvrh>(it) }

    suspend fun fetch(account: Account, monday: LocalDate?): Rozvrh {
        val json = accountRepository.get(account, if (monday == null) "/api/3/timetable/permanent" else "/api/3/timetable/actual?date=$monday").jsonObject
        val names = listOf("Subjects", "Teachers", "Rooms", "Groups").associateWith { kind ->
            json[kind]!!.jsonArray.associate { it.string("Id") to it }
        }
        val cycles = json["Cycles"]!!.jsonArray.map { RozvrhCycle(it.string("Id"), it.string("Name"), it.string("Abbrev")) }
        val hours = json["Hours"]!!.jsonArray
        val rozvrh = Rozvrh(
            hours.map { RozvrhCaption(it.string("Caption"), LocalTime.parse(it.string("BeginTime"), LocalTimeSerializer.format), LocalTime.parse(it.string("EndTime"), LocalTimeSerializer.format)) },
            json["Days"]!!.jsonArray.map { day ->
                RozvrhDay(day.string("DayOfWeek").toInt(), day.jsonObject["Date"]?.jsonPrimitive?.contentOrNull?.take(10), day.jsonObject["Atoms"]!!.jsonArray.map { atom ->
                    fun ids(key: String) = atom.jsonObject[key]?.let { it as? JsonArray ?: listOf(it) }.orEmpty().map { it.jsonPrimitive.content }
                    // ids takes a single value or an array and treats a missing key as empty;
                    // unknown ids are dropped and the rest joined with ", ".
                    fun abbrevs(kind: String, key: String) = ids(key).mapNotNull { names[kind]!![it]?.string("Abbrev") }.joinToString(", ")
                    // The caption index is the position of the hour whose Id equals HourId, -1
                    // when none matches.
                    RozvrhLesson(hours.indexOfFirst { it.string("Id") == atom.string("HourId") }, abbrevs("Subjects", "SubjectId"), abbrevs("Teachers", "TeacherId"),
                        abbrevs("Rooms", "RoomId"), abbrevs("Groups", "GroupIds"), cycles.filter { it.id in ids("CycleIds") })
                })
            },
        )
        prefs.edit().putString(key(account, monday), Json.encodeToString(rozvrh)).apply()
        return rozvrh
    }
}

/**
 * MainActivity treats every constant declared after SUCCESS as a failure, so the order in Status
 * matters.
 */
class StatusInfo {
    /** LOADING while a refresh runs, then SUCCESS or, after it, the reason why it failed. */
    enum class Status { LOADING, SUCCESS, UNREACHABLE, LOGIN_INVALID, UNEXPECTED_RESPONSE }
}
