// Stand-in for the app's server, not the real one: keeps red-envelope groups and reading tasks in
// memory, loaded from a data file, and answers the app's five paths (README: how to start it).
package stubs

import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

const val PORT = 18080

class StubServer(dataFile: File) : AutoCloseable {

    private class Group(val id: Int, val name: String, val endTime: Int, var rights: Int, val amount: Int)
    private class Task(val id: Int, val reward: Int, val title: String, val url: String)

    private val groups = mutableMapOf<Int, Group>()
    private val tasks = mutableMapOf<Int, Task>()
    private val submitted = mutableSetOf<Int>()
    private var server: HttpServer? = null

    init {
        // Lines: "group <id> <end offset in seconds> <rights> <amount> <name>" or
        // "task <id> <reward> <url> <title>"; blank lines are skipped.
        for (line in dataFile.readLines().map { it.trim() }.filter { it.isNotEmpty() }) {
            val f = line.split(Regex("\\s+"), if (line.startsWith("group")) 6 else 5)
            val id = f[1].toInt()
            when (f[0]) {
                "group" -> groups[id] = Group(id, f[5], now() + f[2].toInt(), f[3].toInt(), f[4].toInt())
                "task" -> tasks[id] = Task(id, f[2].toInt(), f[4], f[3])
                else -> throw IllegalArgumentException("bad data line: $line")
            }
        }
    }

    private fun now() = (System.currentTimeMillis() / 1000L).toInt()

    fun start(port: Int = PORT): StubServer {
        server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    override fun close() {
        server?.stop(0)
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes()
        val (code, msg, data) = answer(exchange.requestURI.path.removePrefix("/"), body)
        val reply = RouteProto.Response.newBuilder().setCode(code).setMsg(msg)
                .setData(data?.toByteString() ?: ByteString.EMPTY).build().toByteArray()
        exchange.sendResponseHeaders(200, reply.size.toLong())
        exchange.responseBody.use { it.write(reply) }
    }

    private fun answer(path: String, body: ByteArray): Triple<Int, String, MessageLite?> {
        return when (path) {
            "hongBao/getGroupList" -> Triple(1, "ok", HongBaoProto.HongBaoGroup.HongBaoGroupList.newBuilder()
                    .addAllGroups(groups.values.map {
                        HongBaoProto.HongBaoGroup.newBuilder().setId(it.id).setName(it.name).setEndTime(it.endTime).build()
                    }).build())
            "hongBao/qiangWenHao" -> {
                val group = groups[HongBaoProto.QueryRightRequest.parseFrom(body).groupId]
                when {
                    group == null -> Triple(404, "no such group", null)
                    group.endTime <= now() || group.rights <= 0 -> Triple(1, "no right left", null)
                    else -> {
                        group.rights--
                        Triple(0, "ok", HongBaoProto.QueryRightResponse.newBuilder().setAmount(group.amount).build())
                    }
                }
            }
            "reading/getItems" -> Triple(1, "ok", ReadTaskProto.ReadingItem.ReadingItemList.newBuilder()
                    .addAllItems(tasks.values.map {
                        val payload = ReadTaskProto.ReadingItem2.newBuilder().setId(it.id).setTitle(it.title).setBasicUrl(it.url).build()
                        ReadTaskProto.ReadingItem.newBuilder().setTitle(it.title)
                                .setRoute(RouteProto.Route.newBuilder().setPayload(payload.toByteString())).build()
                    }).build())
            "reading/getTask" -> {
                val task = tasks[ReadTaskProto.GetTaskRequest.parseFrom(body).id]
                if (task == null) Triple(404, "no such task", null)
                else Triple(1, "ok", ReadTaskProto.ReadingTask.newBuilder().setId(task.id).setReward(task.reward).build())
            }
            "reading/submit" -> {
                val task = tasks[ReadTaskProto.SubmitTaskRequest.parseFrom(body).id]
                when {
                    task == null -> Triple(404, "no such task", null)
                    !submitted.add(task.id) -> Triple(409, "task already submitted", null)
                    else -> Triple(1, "ok", ReadTaskProto.SubmitTaskResponse.newBuilder().setReward(task.reward).build())
                }
            }
            else -> Triple(404, "no such path: $path", null)
        }
    }
}

fun main(args: Array<String>) {
    StubServer(File(args[0])).start()
    println("stand-in server listening on http://localhost:$PORT/")
}
