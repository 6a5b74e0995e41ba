// Stand-in for the publisher's backend: serves NRCApi/NRCFileApi and the URLs its feed hands out on 127.0.0.1, computed from stubs/backend/data/*.json and the requests.
package stubs.backend

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.GZIPOutputStream
import org.kamranzafar.jtar.TarEntry
import org.kamranzafar.jtar.TarHeader
import org.kamranzafar.jtar.TarOutputStream

/**
 * Start: `StandInBackend().start(port)` returns the base URL (port 0 picks a free one); or run
 * main with `[port] [dataDir]` (default 8089). Point the app at it with -Dnrc.backend.url=<base URL>.
 */
class StandInBackend(private val dataDir: File = defaultDataDir()) {

    private class HttpError(val code: Int, message: String) : Exception(message)

    private class Call(val method: String, val path: List<String>, val query: Map<String, List<String>>,
                       val body: String, val cookie: String?) {
        fun q(name: String): String? = query[name]?.firstOrNull()
        fun qInt(name: String): Int? = q(name)?.toIntOrNull()
    }

    private class Reply(val code: Int, val body: ByteArray = ByteArray(0), val type: String = "application/json",
                        val headers: Map<String, String> = emptyMap())

    /** What the backend keeps per user; changed by the requests. */
    private class UserState(var settings: Map<String, Any?>) {
        val history = mutableListOf<Pair<Long, Long>>() // article id, read at (ms), newest first
        val favorites = LinkedHashMap<Long, Long>() // article id → added at (ms)
        val folders = LinkedHashMap<String, MutableSet<Long>>()
        val topics = LinkedHashMap<Long, MutableMap<String, Boolean>>() // followed topic → push/web flags
        val opened = mutableSetOf<String>()
    }

    private val json = Moshi.Builder().build().adapter(Any::class.java)

    @Suppress("UNCHECKED_CAST")
    private fun load(name: String): Any = json.fromJson(File(dataDir, name).readText())!!
    @Suppress("UNCHECKED_CAST")
    private fun Any?.obj() = this as Map<String, Any?>
    @Suppress("UNCHECKED_CAST")
    private fun Any?.list() = (this as List<Any?>?) ?: emptyList()
    private fun Any?.long() = (this as Number).toLong()

    private val users = load("users.json").list().map { it.obj() }
    private val articles = load("articles.json").list().map { it.obj() }
    private val topics = load("topics.json").list().map { it.obj() }
    private val site = load("site.json").obj()
    private val issueData = load("issues.json").obj()
    private val publication = issueData["publication"] as String
    private val issues = issueData["issues"].list().map { it.obj() }.sortedByDescending { it["date"] as String }

    private val tickets = ConcurrentHashMap<String, String>() // TGT → email
    private val sessions = ConcurrentHashMap<String, String>() // cookie value → email
    private val states = ConcurrentHashMap<String, UserState>()
    private val purchases = ConcurrentHashMap.newKeySet<String>() // "<email or device>|<issue date>"
    private val pushTokens = ConcurrentHashMap.newKeySet<String>()
    /** The push tokens registered now (POST push/token adds, DELETE removes). */
    val registeredPushTokens: Set<String> get() = pushTokens
    /** A user's folders now: name → article ids. */
    fun folders(email: String): Map<String, Set<Long>> = stateOf(email).folders
    private val searches = ConcurrentHashMap<String, Int>()

    private var server: HttpServer? = null
    lateinit var baseUrl: String
        private set

    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { handle(it) }
        http.executor = Executors.newCachedThreadPool()
        http.start()
        server = http
        baseUrl = "http://127.0.0.1:${http.address.port}/"
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val uri = exchange.requestURI
            val query = (uri.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.map {
                decode(it.substringBefore('=')) to decode(it.substringAfter('=', ""))
            }.groupBy({ it.first }, { it.second })
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            route(Call(exchange.requestMethod, uri.path.split('/').filter { it.isNotEmpty() }, query,
                body, exchange.requestHeaders.getFirst("Cookie")))
        } catch (e: HttpError) {
            Reply(e.code, """{"error":"${e.message}"}""".toByteArray())
        } catch (e: Exception) {
            Reply(400, """{"error":"${e.javaClass.simpleName}"}""".toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.responseHeaders.add("Date", httpDate.format(Date()))
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        val length = if (reply.body.isEmpty()) -1L else reply.body.size.toLong()
        exchange.sendResponseHeaders(reply.code, length)
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun route(c: Call): Reply {
        val p = c.path
        val m = c.method
        return when {
            m == "POST" && p == listOf("v1", "tickets") -> ticket(c)
            m == "GET" && p == listOf("get_session") -> session(c)
            p == listOf("user", "settings") -> settings(c)
            m == "GET" && p == listOf("feeds", "feed.json") -> ok(feed(c))
            m == "GET" && p == listOf("feeds", "issues") ->
                ok(issues.filter { (it["date"] as String).startsWith("%04d-%02d".format(c.qInt("year"), c.qInt("month"))) }
                    .map { issueJson(it, c) })
            m == "GET" && p.size == 3 && p[0] == "issues" -> asset(c, p[1], p[2])
            m == "GET" && p.size == 3 && p[0] == "files" -> ok(archive(issue(p[1]).also { requireAccess(it, c) }, p[2]),
                "application/gzip")
            m == "POST" && p.size == 4 && p[0] == "issues" && p[3] == "opened" ->
                noContent { state(c).opened.add(p[2]) }
            m == "POST" && p == listOf("feeds", "purchase") -> purchase(c)
            m == "GET" && p == listOf("feeds", "splash-image.json") -> ok(mapOf("caption" to site["splash_caption"],
                "image_url" to "${baseUrl}images/splash.png?w=${c.qInt("width") ?: 360}&h=${c.qInt("height") ?: 640}"))
            m == "GET" && p.size == 2 && p[0] == "images" ->
                ok(png(c.qInt("w") ?: 60, c.qInt("h") ?: 80, p[1].hashCode()), "image/png")
            m == "GET" && p.size == 3 && p[0] == "feeds" && p[1] == "news" -> ok(news(p[2].removeSuffix(".json")))
            m == "GET" && p.size == 3 && p[0] == "status" ->
                ok(site["status"].obj()[p[1]] ?: throw HttpError(404, "no status ${p[1]}"))
            m == "GET" && p == listOf("topics") -> ok(topics.map { topicJson(it, userOrNull(c)?.let(::stateOf)) })
            p.getOrNull(0) == "user" && p.getOrNull(1) == "topics" -> userTopics(c)
            m == "GET" && p == listOf("user", "articles") -> myArticles(c)
            p.getOrNull(0) == "user" && p.getOrNull(1) == "history" -> history(c)
            p.getOrNull(0) == "user" && (p.getOrNull(1) == "favorites" || p.getOrNull(1) == "folders") -> favorites(c)
            m == "GET" && p == listOf("search") -> ok(search(c))
            m == "GET" && p == listOf("search", "popular") ->
                ok(searches.entries.sortedByDescending { it.value }.take(5).map { it.key })
            m == "GET" && p == listOf("search", "suggest") -> ok(suggest(c.q("q") ?: ""))
            p == listOf("push", "token") -> {
                val token = body(c)["token"] as String
                noContent { if (m == "POST") pushTokens.add(token) else pushTokens.remove(token) }
            }
            m == "GET" && p.size == 2 && p[0] == "articles" -> page(article(p[1].toLong())["headline"] as String,
                article(p[1].toLong())["teaser"] as String)
            m == "GET" && p == listOf("css", "article.css") -> Reply(200, "body { font-family: serif; }".toByteArray(), "text/css")
            m == "GET" && p.size == 2 && p[0] == "pages" -> page(p[1], p[1])
            m == "GET" && p.size == 2 && p[0] == "audio" -> ok(wav(60), "audio/wav")
            else -> throw HttpError(404, "no route $m /${p.joinToString("/")}")
        }
    }

    // Login: CAS-style ticket, then the session with the cookie later requests carry

    private fun ticket(c: Call): Reply {
        val form = c.body.split('&').associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }
        val user = users.firstOrNull {
            (it["email"] == form["username"] && it["password"] == form["password"]) ||
                (form["id_token"] != null && it["google_id_token"] == form["id_token"])
        } ?: throw HttpError(401, "wrong credentials")
        val tgt = "TGT-" + UUID.randomUUID()
        tickets[tgt] = user["email"] as String
        return Reply(201, headers = mapOf("Location" to "${baseUrl}v1/tickets/$tgt"))
    }

    private fun session(c: Call): Reply {
        val email = tickets[c.q("tgt")] ?: throw HttpError(401, "unknown ticket")
        val token = UUID.randomUUID().toString()
        sessions[token] = email
        val cookie = "nrc_session=$token"
        return ok(mapOf<String, Any?>(
            "session" to mapOf("login_cookie" to cookie),
            "user" to mapOf("email" to email)
        ), mapOf("Set-Cookie" to "$cookie; Path=/; HttpOnly"))
    }

    private fun userOrNull(c: Call): String? =
        c.cookie?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("nrc_session=") }
            ?.let { sessions[it.removePrefix("nrc_session=")] }

    private fun user(c: Call) = userOrNull(c) ?: throw HttpError(401, "not logged in")
    private fun stateOf(email: String) = states.getOrPut(email) {
        UserState(mapOf("history_enabled" to true, "history_show_days" to 30, "push_publication" to true,
            "push_breaking_news" to true, "push_highlights" to false, "push_topics" to "bundled", "web_topics" to "never"))
    }
    private fun state(c: Call) = stateOf(user(c))

    private fun settings(c: Call): Reply {
        val state = state(c)
        if (c.method == "PUT") state.settings = body(c)["settings"].obj()
        return ok(state.settings)
    }

    // Feed, issues, access and files

    private fun issue(date: String) = issues.firstOrNull { it["date"] == date } ?: throw HttpError(404, "no issue $date")
    private fun compact(date: String) = date.replace("-", "")
    private fun productId(date: String) = "${publication}_${compact(date)}"
    private fun deviceQuery(c: Call) = c.q("device_id")?.let { "?device_id=$it" } ?: ""

    private fun hasAccess(issue: Map<String, Any?>, c: Call): Boolean {
        val date = issue["date"] as String
        val email = userOrNull(c)
        return issue["free"] == true ||
            (email != null && users.first { it["email"] == email }["subscriber"] == true) ||
            listOfNotNull(email, c.q("device_id")).any { purchases.contains("$it|$date") }
    }

    private fun requireAccess(issue: Map<String, Any?>, c: Call) {
        if (!hasAccess(issue, c)) throw HttpError(403, "no access to ${issue["date"]}")
    }

    private fun issueJson(issue: Map<String, Any?>, c: Call): Map<String, Any?> {
        val date = issue["date"] as String
        return mapOf("date" to compact(date),
            "kiosk_preview_768" to "${baseUrl}images/cover-${compact(date)}.png?w=60&h=80",
            "assets" to "${baseUrl}issues/$date/asset.json${deviceQuery(c)}",
            "revision" to 1, "has_access" to hasAccess(issue, c),
            "products" to listOf(mapOf("product_id" to productId(date), "amount" to 199, "free" to (issue["free"] == true))))
    }

    private fun feed(c: Call): Map<String, Any?> {
        fun sections(key: String) = site[key].list().map { it.obj() }.map {
            mapOf("id" to it["id"], "title" to it["title"], "href" to "${baseUrl}feeds/news/${it["id"]}.json")
        }
        fun feeds(key: String) = sections(key).let {
            mapOf("news" to it.first()["href"], "sections" to it, "splash-image" to "${baseUrl}feeds/splash-image.json")
        }
        return mapOf("issues" to issues.map { issueJson(it, c) },
            "settings" to mapOf("privacy" to "${baseUrl}pages/privacy", "terms_and_conditions" to "${baseUrl}pages/voorwaarden"),
            "auth_session" to "${baseUrl}get_session", "auth_ticket" to "${baseUrl}v1/tickets",
            "feeds" to feeds("news_sections"), "podcasts" to feeds("podcast_sections"),
            "login" to "${baseUrl}pages/login", "purchase" to "${baseUrl}feeds/purchase/",
            "push-register" to "${baseUrl}push/token?phone_id=", "subscriptions" to "${baseUrl}pages/abonnementen",
            "forgot_password" to "${baseUrl}pages/wachtwoord-vergeten",
            "stylesheets" to mapOf("article" to "${baseUrl}css/article.css"),
            "first_issue" to compact(issues.last()["date"] as String))
    }

    private fun asset(c: Call, date: String, name: String): Reply {
        val issue = issue(date)
        requireAccess(issue, c)
        val links = mapOf("links" to mapOf(
            "webp" to mapOf("href" to "${baseUrl}files/$date/webp.tar.gz${deviceQuery(c)}"),
            "content" to mapOf("href" to "${baseUrl}files/$date/content.tar.gz${deviceQuery(c)}")))
        return when (name) {
            "asset.json" -> ok(links)
            "notification.json" -> ok(mapOf("issue_id" to compact(date), "assets" to links))
            else -> throw HttpError(404, name)
        }
    }

    private fun purchase(c: Call): Reply {
        val productId = (json.fromJson(body(c)["sku"] as String).obj())["productId"] as String
        val issue = issues.firstOrNull { productId(it["date"] as String) == productId } ?: throw HttpError(400, "unknown product")
        listOfNotNull(userOrNull(c), c.q("device_id")).forEach { purchases.add("$it|${issue["date"]}") }
        return Reply(204)
    }

    /**
     * Page ids "<section>_<page>"; the image file (one colour, half a page's 2276x3268) is named by the id's
     * two-digit padded parts.
     */
    private fun archive(issue: Map<String, Any?>, name: String): ByteArray {
        val root = compact(issue["date"] as String)
        val files = LinkedHashMap<String, ByteArray>()
        val sections = mutableListOf<Map<String, Any?>>()
        val pages = mutableListOf<Map<String, Any?>>()
        val html = StringBuilder("<html><body>\n")
        var label = 0
        issue["sections"].list().map { it.obj() }.forEachIndexed { s, section ->
            val sectionId = "${s + 1}_1"
            val frameIds = mutableListOf<String>()
            html.append("<div class=\"section\" id=\"$sectionId\" title=\"${section["name"]}\">\n")
            section["pages"].list().forEachIndexed { n, ids ->
                val pageId = "${s + 1}_${n + 1}"
                val file = pageId.split('_').joinToString("") { it.padEnd(2, '0') } + ".webp"
                if (name == "webp.tar.gz") files[file] = png(1138, 1634, pageId.hashCode())
                val frames = ids.list().mapIndexed { f, id ->
                    val article = article(id.long())
                    val frameId = "${pageId}_${f + 1}"
                    frameIds.add(frameId)
                    html.append("<div class=\"article\" data-id=\"$frameId\" data-page-id=\"$pageId\">" +
                        "<h1>${article["headline"]}</h1><p>${article["teaser"]}</p></div>\n")
                    // the page's articles one under the other, in percent of the page
                    val region = listOf(0, 100 * f / ids.list().size, 100, 100 * (f + 1) / ids.list().size)
                    mapOf("id" to frameId, "visible" to true, "href" to "#$frameId", "rel" to "article",
                        "text" to article["headline"], "regions" to listOf(mapOf("coordinates" to region)),
                        "advertisement" to false, "article_id" to id.long(),
                        "url" to "${baseUrl}articles/${id.long()}", "urn" to "urn:article:${id.long()}")
                }
                pages.add(mapOf("id" to pageId, "label" to ++label, "frames" to frames,
                    "images" to listOf(mapOf("href" to file, "rel" to "http://api.epaperonline.com/rels/display-webp"))))
            }
            html.append("</div>\n")
            sections.add(mapOf("id" to sectionId, "name" to section["name"], "frames" to frameIds,
                "combined_section" to false, "sections" to null))
        }
        when (name) {
            "content.tar.gz" -> {
                files["index.html"] = html.append("</body></html>\n").toString().toByteArray()
                files["$root.json"] = json.toJson(mapOf("sections" to sections, "pages" to pages)).toByteArray()
            }
            "webp.tar.gz" -> Unit
            else -> throw HttpError(404, name)
        }
        val bytes = ByteArrayOutputStream()
        TarOutputStream(GZIPOutputStream(bytes)).use { tar ->
            val now = System.currentTimeMillis() / 1000
            tar.putNextEntry(TarEntry(TarHeader.createHeader("$root/", 0, now, true, 493)))
            files.forEach { (file, data) ->
                tar.putNextEntry(TarEntry(TarHeader.createHeader("$root/$file", data.size.toLong(), now, false, 420)))
                tar.write(data, 0, data.size)
            }
        }
        return bytes.toByteArray()
    }

    // News, topics, my articles

    private fun article(id: Long) = articles.firstOrNull { it["id"].long() == id } ?: throw HttpError(404, "no article $id")
    private fun published(article: Map<String, Any?>) = isoFormat.parse(article["published"] as String)
    private fun images(id: Any?) = listOf("primary" to 640, "medium" to 320, "small" to 120).associate { (k, w) ->
        k to mapOf("url" to "${baseUrl}images/$id-$k.png?w=$w&h=${w * 2 / 3}", "width" to w, "height" to w * 2 / 3)
    }

    private fun news(section: String): Map<String, Any?> {
        val title = (site["news_sections"].list() + site["podcast_sections"].list()).map { it.obj() }
            .firstOrNull { it["id"] == section }?.get("title") ?: throw HttpError(404, "no section $section")
        val items = articles.filter { it["news_section"] == section }.sortedByDescending { published(it) }.map {
            mapOf("article_id" to it["id"].long(), "article_published_at" to published(it).time / 1000,
                "article_type" to it["type"], "label" to it["label"], "headline" to it["headline"], "teaser" to it["teaser"],
                "full_url" to "${baseUrl}articles/${it["id"].long()}", "urn" to "urn:article:${it["id"].long()}",
                "image" to mapOf("urls" to mapOf("medium" to "${baseUrl}images/${it["id"].long()}.png?w=320&h=213",
                    "small" to "${baseUrl}images/${it["id"].long()}.png?w=120&h=80"), "width" to 320, "height" to 213))
        } + site["podcasts"].list().map { it.obj() }.filter { it["news_section"] == section }.mapIndexed { i, pod ->
            mapOf("article_id" to 900L + i, "headline" to pod["title"], "label" to pod["series"], "article_type" to "podcast",
                "full_url" to "${baseUrl}pages/${pod["id"]}", "podcast" to mapOf("id" to pod["id"], "title" to pod["title"],
                    "media" to mapOf("url" to "${baseUrl}audio/${pod["id"]}.wav"), "duration" to pod["duration"],
                    "series" to mapOf("id" to pod["series"], "title" to pod["series"]), "description" to pod["description"],
                    "ad_pods" to emptyList<Any>()))
        }
        return mapOf("blocks" to listOf(mapOf("label" to title, "items" to items)))
    }

    private fun topicJson(topic: Map<String, Any?>, state: UserState?, since: Date? = null): Map<String, Any?> {
        val id = topic["id"].long()
        val inTopic = articles.filter { a -> a["topics"].list().any { it.long() == id } }
        val flags = state?.topics?.get(id)
        return mapOf("id" to id, "name" to topic["name"], "description" to topic["description"], "image" to images("topic-$id"),
            "is_active" to (topic["active"] != false), "updated_at" to isoFormat.format(inTopic.maxOf { published(it) }),
            "presentation" to mapOf("overlay_color" to topic["color"], "overlay_opacity" to 0.6, "text_color" to "#FFFFFF"),
            "unread_articles" to inTopic.count { since == null || published(it).after(since) },
            "push_notify" to flags?.get("push"), "web_notify" to flags?.get("web"))
    }

    private fun userTopics(c: Call): Reply {
        val state = state(c)
        val p = c.path
        if (c.method == "GET" && p.size == 2) {
            val since = c.q("since")?.let { runCatching { networkFormat.parse(it) }.getOrNull() }
            return ok(topics.filter { state.topics.containsKey(it["id"].long()) }.map { topicJson(it, state, since) })
        }
        val id = p[2].toLong()
        if (topics.none { it["id"].long() == id }) throw HttpError(404, "no topic $id")
        return noContent {
            when {
                p.size == 3 && c.method == "PUT" -> state.topics.getOrPut(id) { mutableMapOf("push" to false, "web" to false) }
                p.size == 3 && c.method == "DELETE" -> state.topics.remove(id)
                p.size == 5 && c.method == "PUT" -> state.topics[id]?.put(p[4], c.q("enabled") == "true")
                    ?: throw HttpError(409, "topic $id not followed")
                else -> throw HttpError(405, c.method)
            }
        }
    }

    private fun myArticleJson(a: Map<String, Any?>, state: UserState?) = mapOf(
        "article_id" to a["id"].long(), "article_published_at" to a["published"], "image" to images(a["id"].long()),
        "item_type" to a["type"], "label" to a["label"], "section" to a["section"], "slug" to slug(a),
        "teaser" to a["teaser"], "headline" to a["headline"], "url" to "${baseUrl}articles/${a["id"].long()}",
        "topics" to topics.filter { t -> a["topics"].list().any { it.long() == t["id"].long() } }.map { topicJson(it, state) })

    private fun myArticles(c: Call): Reply {
        val state = state(c)
        val wanted = c.query["topic_ids"]?.map { it.toLong() }?.toSet() ?: state.topics.keys
        return ok(articles.filter { a -> a["topics"].list().any { it.long() in wanted } }
            .sortedByDescending { published(it) }.page(c.qInt("page_size") ?: 50, c.qInt("page") ?: 0)
            .map { myArticleJson(it, state) })
    }

    private fun <T> List<T>.page(size: Int, page: Int) = drop(size * page).take(size)
    private fun slug(a: Map<String, Any?>) = (a["headline"] as String).lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')

    // History, favourites and folders

    private fun history(c: Call): Reply {
        val state = state(c)
        return when {
            c.path.size == 3 && c.path[2] == "weeks" && c.method == "GET" -> ok(state.history.groupBy { (_, at) ->
                Calendar.getInstance(amsterdam, Locale("nl", "NL")).apply { timeInMillis = at; firstDayOfWeek = Calendar.MONDAY
                    minimalDaysInFirstWeek = 4; set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
            }.map { (week, items) -> mapOf("date" to isoFormat.format(week.time), "week" to week.get(Calendar.WEEK_OF_YEAR),
                "year" to week.getWeekYear(), "count" to items.size) })
            c.method == "GET" -> {
                val from = c.qInt("from")?.toLong()?.times(1000) ?: Long.MIN_VALUE
                val to = c.qInt("to")?.toLong()?.times(1000) ?: Long.MAX_VALUE
                ok(state.history.filter { it.second in from..to }.page(c.qInt("page_size") ?: 50, c.qInt("page") ?: 0)
                    .map { (id, at) ->
                        val a = article(id)
                        mapOf("article_id" to id, "article_type" to a["type"], "created_at" to isoFormat.format(Date(at)),
                            "published_at" to a["published"], "headline" to a["headline"], "label" to a["label"],
                            "section" to a["section"], "slug" to slug(a), "url" to "${baseUrl}articles/$id")
                    })
            }
            c.method == "POST" -> noContent {
                val id = article(body(c)["article_id"].long())["id"].long()
                if (state.settings["history_enabled"] != false) {
                    state.history.removeAll { it.first == id }
                    state.history.add(0, id to System.currentTimeMillis())
                }
            }
            c.method == "DELETE" -> noContent { state.history.clear() }
            else -> throw HttpError(405, c.method)
        }
    }

    private fun favorites(c: Call): Reply {
        val state = state(c)
        val p = c.path.drop(1)
        return when {
            p == listOf("favorites") && c.method == "GET" -> {
                val page = state.favorites.entries.toList().reversed().drop(c.qInt("offset") ?: 0).take(c.qInt("page_size") ?: 50)
                ok(mapOf("favorites" to page.map { (id, added) ->
                    val a = article(id)
                    mapOf("article_id" to id, "title" to a["headline"], "section" to a["section"],
                        "date" to (a["published"] as String).substring(0, 10), "image" to mapOf("url" to "${baseUrl}images/$id.png?w=320&h=213"),
                        "date_added" to added, "abstract" to a["teaser"], "is_active" to true, "url" to "${baseUrl}articles/$id")
                }, "tags" to mapOf("favorites_per_tag" to state.folders,
                    "colors" to state.folders.keys.associateWith { name ->
                        val hue = name.hashCode() and 0xFFFFFF
                        mapOf("start_color" to "#%06X".format(hue), "end_color" to "#%06X".format(hue xor 0x303030))
                    })))
            }
            p == listOf("favorites", "ids") && c.method == "GET" -> ok(state.favorites.keys.toList())
            p == listOf("favorites") -> {
                val request = body(c)
                val ids = (request["article_ids"].list().map { it.long() } + listOfNotNull(request["article_id"]?.long()))
                    .onEach { article(it) }
                noContent {
                    when (c.method) {
                        "POST" -> ids.forEach { state.favorites.putIfAbsent(it, System.currentTimeMillis()) }
                        "DELETE" -> ids.forEach { id -> state.favorites.remove(id); state.folders.values.forEach { it.remove(id) } }
                        else -> throw HttpError(405, c.method)
                    }
                }
            }
            p == listOf("folders") -> {
                val request = body(c)
                val name = request["name"] as String
                noContent {
                    when (c.method) {
                        "POST" -> state.folders.putIfAbsent(name, linkedSetOf())
                        "DELETE" -> state.folders.remove(name)
                        "PUT" -> state.folders[request["new_name"] as String] =
                            state.folders.remove(name) ?: throw HttpError(404, "no folder $name")
                        else -> throw HttpError(405, c.method)
                    }
                }
            }
            p == listOf("folders", "favorites") -> {
                val request = body(c)
                val folder = state.folders[request["tag_name"] as String] ?: throw HttpError(404, "no folder")
                val id = (request["article_id"] as String).toLong()
                noContent {
                    if (c.method == "POST") {
                        state.favorites.putIfAbsent(id, System.currentTimeMillis())
                        folder.add(id)
                    } else folder.remove(id)
                }
            }
            else -> throw HttpError(404, "no route")
        }
    }

    // Search

    private fun search(c: Call): List<Any?> {
        val query = (c.q("q") ?: "").trim()
        if (query.isNotEmpty()) searches.merge(query.lowercase(), 1, Int::plus)
        val category = c.q("category") ?: "alle_artikelen"
        // Time ranges count back from the newest article in the data (the archive's "now").
        val newest = articles.maxOf { published(it).time }
        val days = mapOf("last_week" to 7L, "last_month" to 31L, "last_year" to 366L)[c.q("range")] ?: 36600L
        val ids = c.q("ids")?.split(',')?.map { it.trim().toLong() }
        return articles.filter { a ->
            val text = "${a["headline"]} ${a["teaser"]}"
            text.contains(query, ignoreCase = true) &&
                (category == "alle_artikelen" || a["type"] == category) &&
                published(a).time >= newest - days * 86_400_000L &&
                (c.q("culture") == null || a["culture"] == c.q("culture")) &&
                (ids == null || a["id"].long() in ids)
        }.sortedByDescending { published(it) }.drop(c.qInt("from") ?: 0).take(10).map { a ->
            val id = a["id"].long()
            mapOf("highlight" to if (query.isEmpty()) a["headline"] else
                Regex(Regex.escape(query), RegexOption.IGNORE_CASE).replace(a["headline"] as String) { "<em>${it.value}</em>" },
                "score" to "1.0", "source" to mapOf("abstract" to a["teaser"], "all_headlines" to listOf(a["headline"]),
                    "article_id" to id, "article_type" to a["type"], "authors" to a["authors"], "balls" to a["balls"],
                    "desk" to listOf(a["section"]), "headline" to a["headline"], "label" to a["label"],
                    "images" to listOf(mapOf("url" to "${baseUrl}images/$id.png?w=640&h=427",
                        "variations" to listOf(120, 320, 640).map { w -> mapOf("width" to w, "url" to "${baseUrl}images/$id.png?w=$w&h=${w * 2 / 3}") })),
                    "publication" to publication, "published_at" to a["published"], "slug" to slug(a), "source" to "archive",
                    "tag" to listOf(a["label"]), "updated_at" to a["published"], "url" to "${baseUrl}articles/$id"))
        }
    }

    private fun suggest(query: String): String =
        articles.flatMap { (it["headline"] as String).split(Regex("[^\\p{L}0-9]+")) }
            .filter { it.length > query.length && it.startsWith(query, ignoreCase = true) }
            .groupingBy { it.lowercase() }.eachCount().maxByOrNull { it.value }?.key ?: query

    // Helpers

    private fun body(c: Call) = json.fromJson(c.body).obj()
    private fun ok(value: Any?, headers: Map<String, String> = emptyMap()) = Reply(200, json.toJson(value).toByteArray(), headers = headers)
    private fun ok(bytes: ByteArray, type: String) = Reply(200, bytes, type)
    private fun noContent(action: () -> Unit): Reply { action(); return Reply(204) }
    private fun page(title: String, text: String) =
        Reply(200, "<html><head><title>$title</title></head><body><h1>$title</h1><p>$text</p></body></html>".toByteArray(), "text/html")

    companion object {
        private val amsterdam = TimeZone.getTimeZone("Europe/Amsterdam")
        private val isoFormat get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        private val networkFormat get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        private val httpDate get() = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }

        private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

        /** stubs/backend/data, from the project root or from a module directory below it. */
        fun defaultDataDir(): File =
            listOf("stubs/backend/data", "../stubs/backend/data").map(::File).firstOrNull { it.isDirectory } ?: File("stubs/backend/data")

        /** A plain-coloured RGB PNG of the given size (capped at 2000 px), coloured by seed. */
        fun png(width: Int, height: Int, seed: Int): ByteArray {
            val w = width.coerceIn(1, 2000)
            val h = height.coerceIn(1, 2000)
            val rgb = byteArrayOf((seed shr 16).toByte(), (seed shr 8).toByte(), seed.toByte())
            val raw = ByteArrayOutputStream()
            DeflaterOutputStream(raw, Deflater(9)).use { z ->
                val row = ByteArray(1 + 3 * w).also { r -> for (x in 0 until w) rgb.copyInto(r, 1 + 3 * x) }
                repeat(h) { z.write(row) }
            }
            val out = ByteArrayOutputStream()
            val data = DataOutputStream(out)
            data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
            fun chunk(type: String, bytes: ByteArray) {
                data.writeInt(bytes.size)
                val typed = type.toByteArray() + bytes
                data.write(typed)
                data.writeInt(CRC32().apply { update(typed) }.value.toInt())
            }
            chunk("IHDR", ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(w); writeInt(h)
                write(byteArrayOf(8, 2, 0, 0, 0)) } }.toByteArray())
            chunk("IDAT", raw.toByteArray())
            chunk("IEND", ByteArray(0))
            return out.toByteArray()
        }

        /** A silent 16-bit mono PCM WAV of the given length at 8 kHz (the episodes' audio). */
        fun wav(seconds: Int): ByteArray {
            val rate = 8000
            val size = rate * 2 * seconds
            val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".toByteArray()).putInt(36 + size).put("WAVE".toByteArray())
                .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2)
                .putShort(2).putShort(16).put("data".toByteArray()).putInt(size)
            return header.array() + ByteArray(size)
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val backend = StandInBackend(args.getOrNull(1)?.let(::File) ?: defaultDataDir())
            println("Stand-in backend at ${backend.start(args.getOrNull(0)?.toInt() ?: 8089)}")
        }
    }
}
