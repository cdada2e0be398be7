// Stand-in for the recording pen (a BLE device that can't be had here). It plays the pen's side of
// the app's BLE protocol from its own state (PenState): it advertises (advert()), and over GATT it
// answers each write on 0x2BB1 with a write callback and then notifications on 0x2BB0; its battery
// is read on 0x180F/0x2A19. Callbacks come on the pen's own thread, as a real link's do.
//
// How tests use it: `val pen = Pen(PenState(serial = "...", recordings = ...))`, then
// `Pens.switchOn(pen)` (src/test/.../Pens.kt) puts it in range: Bluetooth on, its advert in the
// scanner's results. The Robolectric shadows in src/test/java/stubs/pen/ hand the framework's
// Bluetooth calls for its address to it (connectGatt -> connect, writeCharacteristic -> write, ...).
// `Pens.bound(server, pen)` goes from the app's start to the pen bound and connected (the link is
// brought up from behind the licence check, `Pens.connectBehindCheck`) and returns the main screen.
// `Pen.connected` is the pen a link is open to; a test reads or changes `pen.state` and the pen
// answers from it. `pen.notify(frame)` sends a pen-initiated packet. A command the pen doesn't know
// yet: put a handler in `pen.handlers` (kind-1 frames by command id) or `pen.frameHandlers` (other
// frame kinds), or add a branch to answer().
package stubs.pen

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/** One recording on the pen: start (epoch seconds, also its session id), duration (s; the list (26) reports ms), audio bytes. */
class Recording(val start: Long, val duration: Long, var starred: Boolean = false,
                val data: ByteArray = ByteArray((duration * Pen.BYTES_PER_SECOND).toInt()))

/** What the pen holds; tests set it up and read it back. */
class PenState(
    /** 8 bytes as hex: the advert carries them, the app reads them as the pen's serial. */
    var serial: String = "5A10000000000001",
    var name: String = "RecordPen",
    /** The model; 702 has a password. The advert's manufacturer id. */
    var pid: Int = 701,
    /** BLE protocol version in the advert; from 5 on the handshake starts with the data notify. */
    var protocol: Int = 5,
    /** Firmware: a letter and a number, "V0102". */
    var firmware: String = "V0102",
    var ssn: String = "SSN5A10000000000001",
    var battery: Int = 80,
    /** Battery voltage (mV), which the Wi-Fi heartbeat reports. */
    var voltage: Int = 3900,
    var charging: Boolean = false,
    var totalBytes: Long = 8L shl 30,
    /** Common settings (8) by type: 1 = auto-delete recordings after sync. */
    val settings: MutableMap<Int, Long> = mutableMapOf(1 to 0L),
    var ledOff: Boolean = false,
    var privacy: Boolean = false,
    /** The password digits; reset (7) puts back the default. */
    var password: IntArray = intArrayOf(1, 2, 3),
    val defaultPassword: IntArray = intArrayOf(0, 0, 0),
    var recordingNow: Boolean = false,
    var usbMode: Boolean = false,
    /** The pen's answer to the handshake (1): 0 ok, 2 recording, 3 its user refused. */
    var handshakeStatus: Int = 0,
    /** Bound to a user: set by a handshake the pen accepts, cleared by unbind (5); the advert's last byte. */
    var bound: Boolean = false,
    /** The openId the last handshake carried. */
    var user: String = "",
    /** The time (epoch s) and zone the app last set (4). */
    var clock: Long = 0,
    val recordings: MutableList<Recording> = mutableListOf(),
) {
    val freeBytes: Long get() = totalBytes - recordings.sumOf { it.data.size.toLong() }
}

class Pen(val state: PenState = PenState(), val address: String = nextAddress(), var rssi: Int = -60) {
    /** Extra answers by command id (kind-1 frames); they take precedence over answer(). */
    val handlers = ConcurrentHashMap<Int, (Pen, ByteArray) -> Unit>()
    /** Answers to frames of other kinds (2 file data, 3 OTA data, 4 speed test) by kind. */
    val frameHandlers = ConcurrentHashMap<Int, (Pen, ByteArray) -> Unit>()
    /** Every kind-1 command id the pen received, in order. */
    val received = java.util.Collections.synchronizedList(mutableListOf<Int>())

    private val radio = Executors.newSingleThreadExecutor { Thread(it, "pen-radio").apply { isDaemon = true } }
    private var gatt: BluetoothGatt? = null
    private var callback: BluetoothGattCallback? = null
    var mtu = 23
        private set

    private val data = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val toPen = BluetoothGattCharacteristic(TO_PEN, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
    private val fromPen = BluetoothGattCharacteristic(FROM_PEN, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
    private val batteryService = BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val batteryLevel = BluetoothGattCharacteristic(BATTERY_LEVEL,
        BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)

    init {
        fromPen.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
        batteryLevel.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
        data.addCharacteristic(toPen)
        data.addCharacteristic(fromPen)
        batteryService.addCharacteristic(batteryLevel)
        nearby[address] = this
    }

    /** Its firmware updater (PenFirmware.kt): takes an image the app pushes. */
    val updater = PenFirmware(this)

    val isLinked: Boolean get() = gatt != null

    /**
     * The manufacturer entry of the advert: [1][head][3][firmware letter][u16 firmware number][8]
     * [serial bytes][u16 protocol][bound], as BluetoothLeOperation.ScanCallbackImpl reads it.
     */
    fun advert(): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(1); out.write(1)
        out.write(3); out.write(state.firmware[0].code); out.write(le(state.firmware.substring(1).toLong(), 2))
        val serial = hex(state.serial)
        out.write(serial.size); out.write(serial)
        out.write(le(state.protocol.toLong(), 2))
        out.write(if (state.bound) 1 else 0)
        return out.toByteArray()
    }

    /** The whole advertising packet: flags, complete name, manufacturer data. */
    fun advertisingPacket(): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(2, 1, 6))
        val name = state.name.toByteArray()
        out.write(name.size + 1); out.write(9); out.write(name)
        val entry = advert()
        out.write(entry.size + 3); out.write(0xFF); out.write(le(state.pid.toLong(), 2)); out.write(entry)
        return out.toByteArray()
    }

    // ---- GATT, as the shadows hand it over ----

    /** How many GATT links the phone opened to it. */
    @Volatile
    var links = 0
        private set

    fun connect(gatt: BluetoothGatt, callback: BluetoothGattCallback) {
        links++
        this.gatt = gatt
        this.callback = callback
        connected = this
        // The link comes up after the phone's connect call has returned (it ran on the main thread),
        // as a real link takes its time; heard on the radio ([on]: not by a link dropped meanwhile).
        Handler(Looper.getMainLooper()).post { on { cb, g -> cb.onConnectionStateChange(g, 0, BluetoothProfile.STATE_CONNECTED) } }
    }

    val services: List<BluetoothGattService> get() = listOf(data, batteryService)

    fun discoverServices(): Boolean = on { cb, g -> cb.onServicesDiscovered(g, BluetoothGatt.GATT_SUCCESS) }

    fun requestMtu(mtu: Int): Boolean = on { cb, g ->
        this.mtu = minOf(mtu, 247)
        cb.onMtuChanged(g, this.mtu, BluetoothGatt.GATT_SUCCESS)
    }

    fun writeDescriptor(descriptor: BluetoothGattDescriptor): Boolean = on { cb, g ->
        cb.onDescriptorWrite(g, descriptor, BluetoothGatt.GATT_SUCCESS)
    }

    fun readCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean = on { cb, g ->
        if (characteristic.uuid == BATTERY_LEVEL) characteristic.setValue(byteArrayOf(state.battery.toByte()))
        cb.onCharacteristicRead(g, characteristic, BluetoothGatt.GATT_SUCCESS)
    }

    /** One write at a time, as Android's BluetoothGatt allows: a write before the last one's callback is refused. */
    private val writing = java.util.concurrent.atomic.AtomicBoolean()

    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        val frame = characteristic.value?.clone() ?: return false
        if (!writing.compareAndSet(false, true)) return false
        return on { cb, g ->
            writing.set(false)
            cb.onCharacteristicWrite(g, characteristic, BluetoothGatt.GATT_SUCCESS)
            receive(frame)
        }.also { if (!it) writing.set(false) }
    }

    fun disconnect(link: BluetoothGatt) {
        if (link === gatt) on { cb, g -> drop(); cb.onConnectionStateChange(g, 0, BluetoothProfile.STATE_DISCONNECTED) }
    }

    fun close(link: BluetoothGatt) {
        if (link === gatt) drop()
    }

    /** Goes out of range: the link (if any) ends as a lost link does. */
    fun switchOff() {
        on { cb, g -> drop(); cb.onConnectionStateChange(g, 8, BluetoothProfile.STATE_DISCONNECTED) }
        nearby.remove(address)
    }

    private fun drop() {
        gatt = null
        callback = null
        if (connected === this) connected = null
    }

    private fun on(action: (BluetoothGattCallback, BluetoothGatt) -> Unit): Boolean {
        val cb = callback ?: return false
        val g = gatt ?: return false
        radio.execute {
            // A link dropped meanwhile hears nothing more.
            if (callback === cb) action(cb, g)
        }
        return true
    }

    /** Sends a frame on 0x2BB0, as the pen notifies. */
    fun notify(frame: ByteArray) {
        on { cb, g ->
            val characteristic = BluetoothGattCharacteristic(FROM_PEN, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
            characteristic.setValue(frame)
            cb.onCharacteristicChanged(g, characteristic)
        }
    }

    /**
     * Sends [frame] and waits till the phone has heard it: a link carries its notifications one at a
     * time, so a stream does not queue the whole file ahead of the phone's write acks.
     */
    fun notifyHeard(frame: ByteArray) {
        notify(frame)
        radio.submit {}.get()
    }

    /** Sends a kind-1 frame for cmd with body. */
    fun reply(cmd: Int, vararg body: ByteArray) = notify(frame(cmd, *body))

    // ---- the protocol ----

    private fun receive(frame: ByteArray) {
        if (frame[0].toInt() != 1) {
            frameHandlers[frame[0].toInt()]?.invoke(this, frame)
            return
        }
        val cmd = TntBleNative.readInt(16, frame, 1).toInt()
        received.add(cmd)
        val body = frame.copyOfRange(3, frame.size)
        val handler = handlers[cmd]
        if (handler != null) handler(this, body) else answer(cmd, body)
    }

    private fun answer(cmd: Int, body: ByteArray) {
        val s = state
        when (cmd) {
            // Handshake: u32 2, u8 type, u8 id, the user's openId in 16 characters.
            1 -> {
                val idAt = if (s.protocol >= 3) 6 else 5
                if (body.size > idAt) s.user = String(body, idAt, minOf(16, body.size - idAt)).trimEnd('\u0000')
                if (s.handshakeStatus == 0) s.bound = true
                reply(1, u8(s.handshakeStatus), le(s.protocol.toLong(), 2), u8(tzHours()), u8(0), u8(1), u8(1), u8(0))
            }
            // SSN: NUL-terminated at 3..58, then the firmware letter and its number in 24 bits.
            2 -> {
                val ssn = ByteArray(56)
                s.ssn.toByteArray().copyInto(ssn, 0, 0, minOf(55, s.ssn.length))
                reply(2, ssn, byteArrayOf(s.firmware[0].code.toByte()), le(s.firmware.substring(1).toLong(), 3))
            }
            3 -> reply(3, le(if (s.recordingNow) 0x1003 else 1, 4), u8(if (s.privacy) 1 else 0), u8(0), u8(if (s.usbMode) 1 else 0))
            4 -> {
                if (body.size >= 4) s.clock = TntBleNative.readInt(32, body, 0)
                reply(4, le(s.clock, 4), u8(if (body.size >= 5) body[4].toInt() else tzHours()), u8(0))
            }
            // Unbind; a flag of 1 also deletes the recordings.
            5 -> {
                s.bound = false
                if (body.isNotEmpty() && body[0].toInt() == 1) synchronized(s.recordings) { s.recordings.clear() }
            }
            6 -> reply(6, le(s.freeBytes, 8), le(s.totalBytes, 8), le(s.freeBytes / BYTES_PER_SECOND * 1000, 8))
            7 -> {
                s.password = s.defaultPassword.clone()
                reply(7, *s.password.map { u8(it) }.toTypedArray())
            }
            8 -> {
                val type = TntBleNative.readInt(16, body, 1).toInt()
                if (body[0].toInt() == 2) s.settings[type] = TntBleNative.readInt(32, body, 3)
                reply(8, le(type.toLong(), 2), le(s.settings[type] ?: 0, 4))
            }
            9 -> reply(9, u8(if (s.charging) 1 else 0), u8(s.battery))
            26 -> listFiles(TntBleNative.readInt(32, body, 0), TntBleNative.readInt(32, body, 4), body.size > 8 && body[8].toInt() == 1)
            31 -> {
                val session = TntBleNative.readInt(32, body, 0)
                val file = synchronized(s.recordings) { s.recordings.firstOrNull { it.start == session } }
                val status = if (file == null) 0 else refusal(file)
                if (file != null && status == 0) synchronized(s.recordings) { s.recordings.remove(file) }
                reply(31, u8(status))
            }
            33 -> reply(33, u8(if (s.ledOff) 1 else 0))
            34 -> {
                s.ledOff = body.isNotEmpty() && body[0].toInt() == 1
                reply(34, u8(if (s.ledOff) 1 else 0))
            }
            103 -> {
                s.privacy = body.isNotEmpty() && body[0].toInt() == 1
                reply(103, u8(if (s.privacy) 1 else 0))
            }
            // Delete all: keeps what a single delete (31) refuses.
            104 -> {
                synchronized(s.recordings) { s.recordings.retainAll(s.recordings.filter { refusal(it) != 0 }) }
                reply(104)
            }
        }
    }

    /** Why the pen won't delete [file] (31's status: 1 being recorded, 2 starred), or 0. */
    private fun refusal(file: Recording) = when {
        state.recordingNow && file === state.recordings.last() -> 1
        file.starred -> 2
        else -> 0
    }

    /**
     * 26: the recordings from start on (only that one when single), in packets that fit the MTU;
     * from protocol 2 on each entry ends with its flag byte (1 starred).
     */
    private fun listFiles(uid: Long, start: Long, single: Boolean) {
        val files = synchronized(state.recordings) {
            state.recordings.filter { if (single) it.start == start else it.start >= start }
        }
        val perPacket = maxOf(1, (mtu - 3 - 11) / entrySize)
        var offset = 0
        do {
            val part = files.subList(offset, minOf(files.size, offset + perPacket))
            val entries = ByteArrayOutputStream()
            part.forEach { entries.write(le(it.start, 4)); entries.write(le(it.duration * 1000, 4)); entries.write(flag(it)) }
            reply(26, le(uid, 4), le(files.size.toLong(), 2), le(offset.toLong(), 2), entries.toByteArray())
            offset += part.size
        } while (offset < files.size)
    }

    /** A file list entry's size: u32 start, u32 duration (or size), and the flag byte from protocol 2 on. */
    val entrySize: Int get() = if (state.protocol >= 2) 9 else 8

    /** The flag byte of [file]'s list entry (none before protocol 2). */
    fun flag(file: Recording): ByteArray = if (entrySize == 9) u8(if (file.starred) 1 else 0) else ByteArray(0)

    private fun tzHours() = java.util.TimeZone.getDefault().rawOffset / 3_600_000

    companion object {
        val SERVICE: UUID = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb")
        val FROM_PEN: UUID = UUID.fromString("00002BB0-0000-1000-8000-00805f9b34fb")
        val TO_PEN: UUID = UUID.fromString("00002BB1-0000-1000-8000-00805f9b34fb")
        val BATTERY_SERVICE: UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")
        val BATTERY_LEVEL: UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")
        /** What a second of recording takes on the pen. */
        const val BYTES_PER_SECOND = 4000L
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** The pens in range, by address. */
        val nearby = ConcurrentHashMap<String, Pen>()

        /** The pen a GATT link is open to, or null. */
        @Volatile
        @JvmStatic
        var connected: Pen? = null

        @JvmStatic
        fun at(address: String?): Pen? = address?.let { nearby[it] }

        private var count = 0
        private fun nextAddress() = synchronized(this) { "C0:FF:EE:00:00:%02X".format(++count) }

        fun le(value: Long, bytes: Int) = ByteArray(bytes).also { TntBleNative.packInt(bytes * 8, it, 0, value) }
        fun u8(value: Int) = byteArrayOf(value.toByte())
        fun hex(text: String) = ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

        // A kind-1 frame: 01, the command id in 16 bits, the body.
        fun frame(cmd: Int, vararg body: ByteArray): ByteArray {
            val out = ByteArrayOutputStream()
            out.write(1); out.write(le(cmd.toLong(), 2))
            body.forEach { out.write(it) }
            return out.toByteArray()
        }
    }
}
