/*
 * Stand-in for a lock: the Bluetooth locks JGLOCK-02 (FA FB family) and JGLOCK03 (7E family), or a
 * passive lock that only a key touches. State: lock id, installed (encoded), door, MAC key, the code
 * written at encoding; it answers the commands of BluetoothService from that state.
 */
package com.example.onlock.device;

import com.example.onlock.util.HexUtil;

import java.security.SecureRandom;
import java.util.Arrays;

public class LockDevice extends BleDevice {
    public volatile String lockId;
    /** FA FB: 0 not installed / 1 installed; 7E: 0 not encoded / 2 encoded */
    public volatile int installed;
    public volatile boolean doorOpen;
    public final byte[] macKey;
    /** locks_code written by the FA FB encoding */
    public volatile String code;
    /** lock kind byte of the FA FB operation record */
    final int kind;

    private final SecureRandom random = new SecureRandom();
    private byte[] challenge, seed, session;
    private boolean authenticated;

    public LockDevice(String name, String mac, boolean st, String lockId, int installed, String macKeyHex, int kind) {
        super(name, mac, st);
        this.lockId = lockId;
        this.installed = installed;
        this.macKey = HexUtil.hexToBytes(macKeyHex);
        this.kind = kind;
    }

    byte[] id() {
        return HexUtil.hexToBytes(lockId);
    }

    /** FA FB lock info, 32 bytes: id(16) door installed. */
    byte[] info() {
        byte[] b = new byte[32];
        System.arraycopy(id(), 0, b, 0, 16);
        b[16] = (byte) (doorOpen ? 1 : 0);
        b[17] = (byte) installed;
        return b;
    }

    /** 7E lock record, 48 bytes: [2] installed [3] door [4..19] id [20..26] time [40..47] MAC key. */
    byte[] record() {
        byte[] b = new byte[48];
        b[2] = (byte) installed;
        b[3] = (byte) (doorOpen ? 1 : 0);
        System.arraycopy(id(), 0, b, 4, 16);
        System.arraycopy(HexUtil.hexToBytes(now()), 0, b, 20, 7);
        System.arraycopy(macKey, 0, b, 40, 8);
        return b;
    }

    /** 7E unlock data: id(16) + MAC key(8) + time(7). */
    boolean authorised(byte[] data) {
        return data.length >= 24 && Arrays.equals(Arrays.copyOf(data, 16), id())
                && Arrays.equals(Arrays.copyOfRange(data, 16, 24), macKey);
    }

    /** FA FB commands that concern the lock itself (also relayed by a key touching it); null: no answer. */
    byte[] answerLockFa(int cmd, byte[] data) {
        switch (cmd) {
            case 0x01: // 读锁信息
                return open(null, data) == null ? null : seal(null, info());
            case 0x06: { // 写锁具编号
                byte[] plain = open(null, data);
                if (plain == null) {
                    return null;
                }
                code = new String(plain).trim();
                return seal(null, result(1));
            }
            case 0x07: // 编码确认
                if (open(null, data) == null) {
                    return null;
                }
                installed = 1;
                return seal(null, result(1));
            default:
                return null;
        }
    }

    @Override
    void onFaFrame(int cmd, byte[] data) {
        byte[] reply = answerLockFa(cmd, data);
        switch (cmd) {
            case 0x15: // 认证：随机数
                if (open(FIXED, data) != null) {
                    challenge = new byte[8];
                    random.nextBytes(challenge);
                    authenticated = false;
                    reply = seal(FIXED, challenge);
                }
                break;
            case 0x16: // 回送的随机数 -> 会话种子
                if (challenge != null && Arrays.equals(open(FIXED, data), challenge)) {
                    seed = new byte[8];
                    random.nextBytes(seed);
                    reply = seal(FIXED, seed);
                }
                break;
            case 0x17: // 以种子加密的种子 -> 会话密钥
                if (seed != null && Arrays.equals(open(seed, data), seed)) {
                    session = new byte[8];
                    random.nextBytes(session);
                    reply = seal(seed, session);
                }
                break;
            case 0x18: // 以会话密钥写时间
                if (session != null && open(session, data) != null) {
                    authenticated = true;
                    reply = seal(session, result(1));
                }
                break;
            case 0x0B: { // 开锁授权：用户ID 锁ID 起止时间
                byte[] plain = authenticated ? open(session, data) : null;
                boolean ok = plain != null && plain.length >= 34 && Arrays.equals(Arrays.copyOfRange(plain, 4, 20), id())
                        && within(bcdText(plain, 20), bcdText(plain, 27));
                replyFa(0x0B, new byte[] { (byte) (ok ? 1 : 0) });
                if (ok) {
                    doorOpen = true;
                    int user = (plain[0] & 0xFF) << 24 | (plain[1] & 0xFF) << 16 | (plain[2] & 0xFF) << 8 | (plain[3] & 0xFF);
                    KeyDevice.pushRecord(this, this, 1, user);
                }
                return;
            }
            case 0x02:
                reply = new byte[] { 100 };
                break;
            default:
                break;
        }
        if (reply != null) {
            replyFa(cmd, reply);
        }
    }

    static boolean within(String start, String end) {
        String time = now();
        return time.compareTo(start) >= 0 && time.compareTo(end) <= 0;
    }

    /** 7E commands that concern the lock (also relayed by a key touching it); null: no answer. */
    byte[] answerLockSt(int sub, byte[] data) {
        switch (sub) {
            case 0x00: // 联机检测
            case 0x01: // 读锁记录
                return record();
            case 0x02: // 开锁
                if (authorised(data)) {
                    doorOpen = true;
                    return new byte[] { 0, 0 };
                }
                return new byte[] { 0, 1 };
            case 0x04: // 写编码
                if (data.length >= 16 && Arrays.equals(Arrays.copyOf(data, 16), id())) {
                    installed = 2;
                    return new byte[] { 0, 0 };
                }
                return new byte[] { 0, 1 };
            case 0x06: { // 离站查询：锁舌 门 锁，1 为关好
                byte closed = (byte) (doorOpen ? 0 : 1);
                return new byte[] { closed, closed, closed };
            }
            default:
                return null;
        }
    }

    @Override
    void onStFrame(int sub, int cmd, byte[] data) {
        byte[] reply = cmd == 0x01 ? answerLockSt(sub, data) : null;
        if (reply != null) {
            replySt(sub, cmd, reply);
        }
    }
}
