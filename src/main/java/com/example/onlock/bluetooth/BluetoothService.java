/*
 * Holds one BLE GATT connection in the static bluetoothGatt, to a key or lock of one of two device
 * families, and turns each public send method into a command frame for that device. Callers run
 * initialize, then connect, then enableNotification; replies go to the GattCallbackImpl passed to
 * connectGatt. FA FB commands are framed by writeFa and 7E commands by writeSt. Both end in write,
 * which sends the frame in 20-byte packets. Encrypted FA FB payloads pass through seal, which
 * keeps their last cipher block in an AppState buffer.
 */
package com.example.onlock.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.example.onlock.entity.UserInfo;
import com.example.onlock.util.AppState;
import com.example.onlock.util.DesCipher;
import com.example.onlock.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

/**
 * 蓝牙服务：连接蓝牙钥匙/蓝牙锁（GATT），把设备的通知以本地广播发给 MainActivity，并向设备写命令帧。
 *
 * 两类设备：
 * 1. JGKEY-01 / JGLOCK-02（FA FB 帧），服务 0000ff00，写 0000ff01，通知 0000ff02。
 *    帧：FA FB | 命令 | 数据长度(2) | 数据 | 保留(2，填 00 00，两端都不校验)。
 *    加密数据为 DES/ECB/PKCS5，只发去掉最后填充块的部分；填充块 E(08×8) 由发送方自己算，
 *    发命令时存入 AppState 的对应字段，解析回复时拼回去再解密。
 * 2. JGKEY-03 / JGLOCK03（7E 帧），服务 0000fff0，写 0000fff6，通知 0000fff7。
 *    帧：7E 00 | 数据长度(2) | 地址(4，填 0) | 方向(0 发出 / 1 回复) | 子命令 | 命令 | 数据 | 保留(2) | 7E，
 *    中间的 7E/7D 转义为 7D 5E / 7D 5D。
 * 每帧按 20 字节分包写入。
 */
public class BluetoothService extends Service {
	private static final String TAG = "BluetoothService";

	static final UUID SERVICE_FF = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
	static final UUID WRITE_FF = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
	static final UUID NOTIFY_FF = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
	static final UUID SERVICE_ST = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	static final UUID WRITE_ST = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
	static final UUID NOTIFY_ST = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
	/**
	 * Client Characteristic Configuration descriptor; a device sends notifications only after
	 * ENABLE_NOTIFICATION_VALUE is written here, in addition to the local
	 * setCharacteristicNotification call.
	 */
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	// FA FB 命令
	static final int FA_LOCK_INFO = 0x01; // 读锁信息（锁ID、门状态、安装状态）
	static final int FA_BATTERY = 0x02; // 读电量
	static final int FA_INIT_KEY = 0x03; // 钥匙初始化
	static final int FA_KEY_AUTH = 0x05; // 向钥匙写开锁授权
	static final int FA_WRITE_CODE = 0x06; // 写锁具编号
	static final int FA_CODE_CONFIRM = 0x07; // 编码确认
	static final int FA_SET_TIME = 0x08; // 钥匙校时
	static final int FA_MODE = 0x09; // 工作模式（1 在线，0 脱机）
	static final int FA_CONFIRM = 0x0A; // 连接确认
	static final int FA_OPEN_AUTH = 0x0B; // 开锁授权（会话密钥加密）
	static final int FA_CHALLENGE = 0x15; // 认证第一步：取随机数
	static final int FA_ANSWER = 0x16; // 认证第二步：回送随机数，取会话种子
	static final int FA_SEED = 0x17; // 认证第三步：用种子加密，取会话密钥
	static final int FA_SESSION_TIME = 0x18; // 认证第四步：用会话密钥写时间

	// 7E 命令（命令, 子命令）
	static final int ST_LOCK = 0x01; // 锁操作
	/**
	 * ST_LOCK and ST_KEY go in the command slot of writeSt and the others in the sub-command slot,
	 * so ST_LOCK and ST_READ can share 0x01 without clashing.
	 */
	static final int ST_KEY = 0x05; // 钥匙操作
	static final int ST_LINK = 0x00; // 联机检测：钥匙回电量，锁回锁记录
	static final int ST_READ = 0x01; // 读锁记录
	static final int ST_UNLOCK = 0x02; // 蓝牙锁开锁
	static final int ST_KEY_OPEN = 0x03; // 钥匙开所接触的锁
	static final int ST_ENCODE = 0x04; // 写编码
	static final int ST_LEAVE = 0x06; // 离站查询（锁舌、门、锁状态）
	static final int ST_OFFLINE_TASK = 0x07; // 离线任务
	static final int ST_TASK_LOCK = 0x08; // 离线任务的锁
	static final int ST_KEY_INFO = 0x30; // 读钥匙信息和第一条记录
	static final int ST_NEXT_RECORD = 0x31; // 读下一条记录

	/**
	 * Static and shared. Each connect replaces it and closeGatt clears it; methods copy it into a
	 * local first, so the null check and the later calls see the same object.
	 */
	public static BluetoothGatt bluetoothGatt;
	MediaPlayer mediaPlayer;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private AclDisconnectReceiver aclDisconnectReceiver;
	/**
	 * Address of the latest connect call, which reset reuses to reconnect.
	 */
	String lastAddress;
	private final IBinder binder = new BluetoothBinder();

	public class BluetoothBinder extends Binder {
		public BluetoothService getService() {
			return BluetoothService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// When the last client unbinds, the GATT connection is disconnected and released.
		close();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in initialize; the null check covers a service that was
		// never initialized.
		if (aclDisconnectReceiver != null) {
			unregisterReceiver(aclDisconnectReceiver);
			aclDisconnectReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 取得蓝牙适配器，注册 ACL 断开广播
	 */
	public boolean initialize() {
		// Repeated calls reuse the manager and the receiver, so the ACL disconnect receiver is
		// registered at most once per service.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				return false;
			}
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			return false;
		}
		if (aclDisconnectReceiver == null) {
			aclDisconnectReceiver = new AclDisconnectReceiver(this);
			registerReceiver(aclDisconnectReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		}
		return true;
	}

	void broadcastUpdate(String action) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
	}

	void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(action);
		// Only the 7E-family action puts its bytes under the _ST extra key; every other action
		// uses EXTRA_DATA, so a receiver must read the key that matches the action.
		// LocalBroadcastManager delivers only inside this process.
		if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE_ST")) {
			intent.putExtra("com.nordicsemi.nrfUART.EXTRA_DATA_ST", characteristic.getValue());
		} else {
			intent.putExtra("com.nordicsemi.nrfUART.EXTRA_DATA", characteristic.getValue());
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * 按地址连接设备，结果由 GattCallbackImpl 以广播通知
	 */
	public boolean connect(String address) {
		if (bluetoothAdapter == null || address == null) {
			return false;
		}
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		// autoConnect false asks for a direct connection now; the outcome arrives later in
		// GattCallbackImpl, so true here only means the attempt was started.
		bluetoothGatt = device.connectGatt(this, false, new GattCallbackImpl(this));
		lastAddress = address;
		return bluetoothGatt != null;
	}

	public boolean connectDevice(String address) {
		return connect(address);
	}

	public void disconnect() {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			return;
		}
		bluetoothGatt.disconnect();
	}

	/**
	 * 释放 GATT 连接
	 */
	public void closeGatt() {
		if (bluetoothGatt == null) {
			return;
		}
		bluetoothGatt.close();
		bluetoothGatt = null;
	}

	/**
	 * 断开并释放
	 */
	public void close() {
		disconnect();
		closeGatt();
	}

	/**
	 * 发送失败后复位：释放连接，按上次的地址重连
	 */
	public void reset() {
		// Closes without calling disconnect first, then opens a new GATT object to the same
		// address; if connect never ran, it only closes.
		closeGatt();
		if (lastAddress != null) {
			connect(lastAddress);
		}
	}

	/**
	 * 打开设备的通知（0000ff02 或 0000fff7 及其 2902 描述符）
	 */
	public boolean enableNotification() {
		BluetoothGatt gatt = bluetoothGatt;
		if (gatt == null) {
			return false;
		}
		// Both device families are tried, so one call serves whichever device is connected. The
		// result is true if at least one notify characteristic was switched on; the result of the
		// descriptor write is not checked.
		boolean enabled = false;
		UUID[][] pairs = { { SERVICE_FF, NOTIFY_FF }, { SERVICE_ST, NOTIFY_ST } };
		for (UUID[] pair : pairs) {
			BluetoothGattService service = gatt.getService(pair[0]);
			if (service == null) {
				continue;
			}
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(pair[1]);
			if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
				continue;
			}
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);
			}
			enabled = true;
		}
		return enabled;
	}

	// ---------------- FA FB：JGKEY-01 / JGLOCK-02 ----------------

	/** 读锁信息；回复 32 字节密文（默认密钥），填充块存 recvBuffer */
	private boolean readLockInfo() {
		// Sends the current time as one 8-byte block. Its 16-byte DES/PKCS5 cipher splits into 8
		// bytes sent and 8 stored in recvBuffer.
		byte[] data = seal(DesCipher.encrypt(now8()), AppState.recvBuffer);
		return data != null && writeFa(FA_LOCK_INFO, data);
	}

	/**
	 * This method and the five aliases below all send the same lock-info read.
	 */
	public boolean sendQuery() {
		return readLockInfo();
	}

	public boolean sendCommand() {
		return readLockInfo();
	}

	public boolean requestLockInfo() {
		return readLockInfo();
	}

	public boolean isConnected() {
		return readLockInfo();
	}

	public boolean requestLockId() {
		return readLockInfo();
	}

	public boolean sendInit() {
		return readLockInfo();
	}

	/** 读电量，回复 b[5] */
	public boolean requestBattery() {
		return writeFa(FA_BATTERY, new byte[0]);
	}

	public boolean send() {
		return requestBattery();
	}

	/** 钥匙初始化：写入用户ID（默认密钥），填充块存 sendBuffer */
	public boolean initKey(UserInfo userInfo) {
		// The user id goes big-endian into the first four bytes and the last four stay zero, which
		// makes exactly one DES block.
		byte[] plain = new byte[8];
		putInt(plain, 0, userId(userInfo));
		byte[] data = seal(DesCipher.encrypt(plain), AppState.sendBuffer);
		return data != null && writeFa(FA_INIT_KEY, data);
	}

	/** 写锁具编号（服务器的 locks_code，默认密钥），填充块存 optKey */
	public boolean sendCode(String lockCode) {
		byte[] plain = new byte[16];
		if (lockCode != null) {
			// getBytes uses the platform default charset. A code longer than 16 bytes is cut, and
			// a shorter one is zero-filled, e.g. a 10-byte code leaves 6 trailing zeros.
			byte[] code = lockCode.getBytes();
			System.arraycopy(code, 0, plain, 0, Math.min(16, code.length));
		}
		byte[] data = seal(DesCipher.encrypt(plain), AppState.optKey);
		return data != null && writeFa(FA_WRITE_CODE, data);
	}

	/** 编码确认（默认密钥），填充块存 timeBytes */
	public boolean queryState() {
		byte[] data = seal(DesCipher.encrypt(now8()), AppState.timeBytes);
		return data != null && writeFa(FA_CODE_CONFIRM, data);
	}

	/** 认证第一步：锁回随机数（固定密钥），填充块存 blockD */
	public boolean requestRecords() {
		byte[] data = seal(DesCipher.encryptWithFixedKey(now8()), AppState.blockD);
		return data != null && writeFa(FA_CHALLENGE, data);
	}

	/** 认证第二步：回送随机数，锁回会话种子（固定密钥） */
	public boolean sendKey(byte[] challenge) {
		// The challenge from step one is encrypted as given, and its padding block overwrites the
		// one step one left in blockD.
		byte[] data = seal(DesCipher.encryptWithFixedKey(challenge), AppState.blockD);
		return data != null && writeFa(FA_ANSWER, data);
	}

	/** 认证第三步：以种子为密钥加密种子，锁回会话密钥；填充块存 keyPartB */
	public boolean sendCode(byte[] sessionSeed) {
		byte[] data = seal(DesCipher.encryptWithKey(sessionSeed, sessionSeed), AppState.keyPartB);
		return data != null && writeFa(FA_SEED, data);
	}

	/** 认证第四步：以会话密钥写当前时间；填充块存 keyPartC */
	public boolean sendTime(byte[] sessionKey) {
		byte[] data = seal(DesCipher.encryptWithKey(now8(), sessionKey), AppState.keyPartC);
		return data != null && writeFa(FA_SESSION_TIME, data);
	}

	/** 钥匙校时（yyyyMMddHHmmss，固定密钥）；填充块存 keyPartD */
	public boolean sendTime(String time) {
		// The 14 BCD digits give 7 bytes, and copyOf appends one zero byte so the time fills one
		// DES block.
		byte[] data = seal(DesCipher.encryptWithFixedKey(Arrays.copyOf(bcd(time), 8)), AppState.keyPartD);
		return data != null && writeFa(FA_SET_TIME, data);
	}

	/** 开锁授权：用户ID、锁ID、起止时间，以会话密钥加密；锁回 b[5]==1 */
	private boolean openAuth(int userId, String lockId, String start, String end, byte[] key) {
		// Six zero bytes fill the key-MAC slot that keyAuth fills with a real address.
		byte[] plain = authBlock(userId, lockId, start, end, new byte[6]);
		// The pad array is thrown away, so this command's padding block is not kept in AppState.
		byte[] data = seal(DesCipher.encryptWithKey(plain, key), new byte[8]);
		return data != null && writeFa(FA_OPEN_AUTH, data);
	}

	public boolean syncKeyChain(UserInfo userInfo, String lockId, String start, String end, byte[] key) {
		return openAuth(userId(userInfo), lockId, start, end, key);
	}

	public boolean sendAuthorization(String userId, String lockId, String start, String end, byte[] key) {
		return openAuth(parseId(userId), lockId, start, end, key);
	}

	public boolean sendTask(String userId, String lockId, String start, String end, byte[] key) {
		return openAuth(parseId(userId), lockId, start, end, key);
	}

	/** 工作模式：1 在线，0 脱机；回 b[5]==1 */
	public boolean setMode(int mode) {
		// The cast keeps only the low 8 bits of mode.
		return writeFa(FA_MODE, new byte[] { (byte) mode });
	}

	public boolean sendOfflineCommand(int mode) {
		return setMode(mode);
	}

	public boolean sendConfirm() {
		return writeFa(FA_CONFIRM, new byte[0]);
	}

	/** 向钥匙写一条开锁授权（固定密钥），填充块存 blockC */
	private boolean keyAuth(int userId, String lockId, String start, String end, String keyMac) {
		// mac6 returns zeros unless keyMac is a 17-character colon-separated address.
		byte[] plain = authBlock(userId, lockId, start, end, mac6(keyMac));
		byte[] data = seal(DesCipher.encryptWithFixedKey(plain), AppState.blockC);
		return data != null && writeFa(FA_KEY_AUTH, data);
	}

	public boolean sendKeyAuthorization(UserInfo userInfo, String lockId, String start, String end, String keysCode) {
		return keyAuth(userId(userInfo), lockId, start, end, keysCode);
	}

	public boolean sendTask(int userId, String lockId, String start, String end, String keyMac) {
		return keyAuth(userId, lockId, start, end, keyMac);
	}

	// ---------------- 7E：JGKEY-03 / JGLOCK03 ----------------

	/** 联机检测：钥匙回电量等级 [11]，锁回 48 字节锁记录 */
	public boolean connect() {
		return writeSt(ST_LINK, ST_LOCK, new byte[0]);
	}

	public boolean sendHeartbeat() {
		return connect();
	}

	public boolean sendLinkCheckAlt() {
		return connect();
	}

	/** 读锁记录（钥匙读所接触的锁）：48 字节，[2] 安装 [3] 门 [4..19] 锁ID [40..47] MAC 密钥 */
	public boolean readData() {
		return writeSt(ST_READ, ST_LOCK, new byte[0]);
	}

	public boolean sendLockCommand() {
		return readData();
	}

	public boolean sendLockInfoQuery() {
		return readData();
	}

	public boolean requestKeyLockId() {
		return readData();
	}

	public boolean isLockConnected() {
		return readData();
	}

	/** 锁ID + MAC 密钥 + 当前时间 */
	private static byte[] lockAuth() {
		// The time is taken fresh on each call. The lock id and MAC key are whatever AppState
		// holds at that moment.
		return concat(concat(AppState.lockIdBytes, AppState.macKey), bcd(nowText()));
	}

	/** 蓝牙锁开锁；回 [11]==[12]==0 */
	public boolean requestLockState() {
		return writeSt(ST_UNLOCK, ST_LOCK, lockAuth());
	}

	public boolean sendEncryptedAuth() {
		return requestLockState();
	}

	/** 钥匙开（关）所接触的锁；回 [11]==[12]==0 */
	public boolean openLock() {
		return writeSt(ST_KEY_OPEN, ST_LOCK, lockAuth());
	}

	public boolean sendFullAuth() {
		return openLock();
	}

	/** 写编码（锁ID）；回 [11]==[12]==0 */
	public boolean sendAck() {
		return writeSt(ST_ENCODE, ST_LOCK, AppState.lockIdBytes.clone());
	}

	public boolean isKeyConnected() {
		return sendAck();
	}

	/** 离站查询：回 [11..13] 锁舌、门、锁（1 为关好） */
	public boolean sendFtscQuery() {
		return writeSt(ST_LEAVE, ST_LOCK, new byte[0]);
	}

	/** 读钥匙信息：钥匙回信息帧（30 05）和第一条记录（31 05） */
	public boolean readKeyInfo() {
		return writeSt(ST_KEY_INFO, ST_KEY, new byte[0]);
	}

	/** 读下一条记录：带上一条的序号 blockB[0..1]；[11]==0xFF 表示没有了 */
	public boolean sendKeyCommand() {
		// Only the first two bytes of blockB are sent; copyOf would zero-fill a shorter array.
		return writeSt(ST_NEXT_RECORD, ST_KEY, Arrays.copyOf(AppState.blockB, 2));
	}

	/** 离线任务：锁数、用户ID、起止时间、钥匙时间 */
	public boolean sendOfflineTask(int lockCount, int userId, String start, String end, String keyTime) {
		// The 5-byte head holds the lock count (low 8 bits) followed by the big-endian user id;
		// with three 7-byte times the payload is 26 bytes.
		byte[] head = new byte[5];
		head[0] = (byte) lockCount;
		putInt(head, 1, userId);
		return writeSt(ST_OFFLINE_TASK, ST_KEY, concat(concat(concat(head, bcd(start)), bcd(end)), bcd(keyTime)));
	}

	/** 离线任务的第 index 把锁；回 [index, index, 0, 0] */
	public boolean writeKeyName(String lockId, int index) {
		// The payload is 17 bytes: the index byte followed by the 16-byte lock id.
		return writeSt(ST_TASK_LOCK, ST_KEY, concat(new byte[] { (byte) index }, id16(lockId)));
	}

	// ---------------- 帧与写入 ----------------

	private boolean writeFa(int cmd, byte[] data) {
		// Example: requestBattery, with no data, produces FA FB 02 00 00 00 00, seven bytes in a
		// single packet.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xFA);
		out.write(0xFB);
		out.write(cmd);
		// ByteArrayOutputStream.write(int) keeps the low 8 bits, so these two calls write the
		// length big-endian, e.g. 16 data bytes give 00 10.
		out.write(data.length >> 8);
		out.write(data.length);
		out.write(data, 0, data.length);
		// Every frame ends with two reserved zero bytes, and no checksum is computed.
		out.write(0);
		out.write(0);
		return write(SERVICE_FF, WRITE_FF, out.toByteArray());
	}

	/**
	 * The length counts unescaped data only. For connect(), sub 0x00 and cmd 0x01 with no data
	 * give the 12-byte body 00 00 00 00 00 00 00 00 00 01 00 00, and the frame is 14 bytes with a
	 * 7E at each end.
	 */
	private boolean writeSt(int sub, int cmd, byte[] data) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(0x00);
		body.write(data.length >> 8);
		body.write(data.length);
		body.write(new byte[4], 0, 4);
		body.write(0x00);
		body.write(sub);
		body.write(cmd);
		body.write(data, 0, data.length);
		body.write(0);
		body.write(0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x7E);
		// Escaping covers everything between the two flags, header included: 7E is sent as 7D 5E
		// and 7D as 7D 5D, so the frame grows by one byte for each such byte.
		for (byte b : body.toByteArray()) {
			if (b == 0x7E || b == 0x7D) {
				out.write(0x7D);
				out.write(b ^ 0x20);
			} else {
				out.write(b);
			}
		}
		out.write(0x7E);
		return write(SERVICE_ST, WRITE_ST, out.toByteArray());
	}

	/** 按 20 字节分包写入设备的写特征；没有连接或特征时返回 false */
	private synchronized boolean write(UUID serviceUuid, UUID charUuid, byte[] frame) {
		// The method lock stops the packets of two frames sent through this service from
		// interleaving.
		BluetoothGatt gatt = bluetoothGatt;
		if (gatt == null) {
			return false;
		}
		BluetoothGattService service = gatt.getService(serviceUuid);
		if (service == null) {
			return false;
		}
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);
		if (characteristic == null) {
			return false;
		}
		Log.i(TAG, "write=" + HexUtil.bytesToHex(frame));
		characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		// Each packet is handed to writeCharacteristic in turn, e.g. a 45-byte frame is sent as
		// 20, 20 and 5 bytes.
		for (int i = 0; i < frame.length; i += 20) {
			characteristic.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
			if (!gatt.writeCharacteristic(characteristic)) {
				// Returns false at the first rejected packet, even though earlier packets have
				// already been handed over.
				return false;
			}
		}
		return true;
	}

	/** 密文去掉最后的填充块再发送，填充块存入 pad；加密失败返回 null */
	private static byte[] seal(byte[] cipher, byte[] pad) {
		if (cipher == null) {
			return null;
		}
		// The cipher must be at least 8 bytes and pad must hold 8. pad is overwritten in place, so
		// the AppState field passed in holds the new block afterwards.
		System.arraycopy(cipher, cipher.length - 8, pad, 0, 8);
		return Arrays.copyOf(cipher, cipher.length - 8);
	}

	/** 用户ID(4) + 锁ID(16) + 开始(7) + 结束(7) + 钥匙MAC(6) = 40 字节 */
	private static byte[] authBlock(int userId, String lockId, String start, String end, byte[] mac) {
		byte[] user = new byte[4];
		putInt(user, 0, userId);
		return concat(concat(concat(concat(user, id16(lockId)), bcd(start)), bcd(end)), mac);
	}

	private static String nowText() {
		// Formatted in the default time zone as 14 digits, which bcd turns into 7 bytes.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private static byte[] now8() {
		return Arrays.copyOf(bcd(nowText()), 8);
	}

	/** 时间文本（可带 - : 空格）转 7 字节 BCD */
	private static byte[] bcd(String time) {
		// Non-digits are dropped, then the digits are zero-padded and cut to 14. For example,
		// "12:34" becomes 12340000000000, which gives the bytes 12 34 00 00 00 00 00; longer text
		// keeps only its first 14 digits.
		String digits = time == null ? "" : time.replaceAll("[^0-9]", "");
		digits = (digits + "00000000000000").substring(0, 14);
		return HexUtil.hexToBytes(digits);
	}

	/** 32 位十六进制锁ID转 16 字节 */
	private static byte[] id16(String hex) {
		byte[] out = new byte[16];
		if (hex != null) {
			// Spaces are removed before hex decoding; an id shorter than 16 bytes is zero-filled
			// and a longer one is cut.
			byte[] id = HexUtil.hexToBytes(hex.replace(" ", ""));
			System.arraycopy(id, 0, out, 0, Math.min(16, id.length));
		}
		return out;
	}

	/** MAC 地址转 6 字节 */
	private static byte[] mac6(String mac) {
		byte[] out = new byte[6];
		// Only the 17-character form with colons is decoded into the 12 hex digits of 6 bytes; any
		// other input gives six zero bytes.
		if (mac != null && mac.length() == 17) {
			out = HexUtil.hexToBytes(mac.replace(":", ""));
		}
		return out;
	}

	private static int userId(UserInfo userInfo) {
		// A null UserInfo gives user id 0.
		return userInfo == null ? 0 : userInfo.getUser().getUser_id();
	}

	private static int parseId(String id) {
		// Integer.parseInt throws NumberFormatException for a non-numeric id; null gives 0.
		return id == null ? 0 : Integer.parseInt(id);
	}

	private static void putInt(byte[] b, int at, int v) {
		// The value is stored big-endian, e.g. v = 258 becomes 00 00 01 02.
		b[at] = (byte) (v >> 24);
		b[at + 1] = (byte) (v >> 16);
		b[at + 2] = (byte) (v >> 8);
		b[at + 3] = (byte) v;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		return HexUtil.concatBytes(a, b);
	}
}
