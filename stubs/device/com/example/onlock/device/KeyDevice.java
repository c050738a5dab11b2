/*
 * Stand-in for a Bluetooth key: JGKEY-01 (FA FB family) or JGKEY-03 (7E family). State: battery
 * (percent for JGKEY-01, level 0..3 for JGKEY-03), clock, mode, owner, the open authorisations written
 * to it, the lock it touches, the operation records it stores, an offline task. Touching a lock is the
 * user's act on the device (touch()); the key then reports it as its family does.
 */
package com.example.onlock.device;

import com.example.onlock.util.HexUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyDevice extends BleDevice {
    public volatile int battery;
    public volatile int mode = 1;
    public volatile int owner;
    /** clock = system time + offset (set by the time command) */
    public volatile long clockOffset;
    public volatile LockDevice touching;
    /** open authorisations: lock id, start, end (yyyyMMddHHmmss) */
    public final List<String[]> authorisations = new ArrayList<>();
    /** stored operation records (7E): lock id, time yyyyMMddHHmmss, type 3/4, result */
    public final List<Object[]> records = new ArrayList<>();
    /** offline task locks written by index */
    public final List<String> taskLocks = new ArrayList<>();
    public volatile String offlineTask;
    private static int recordNo;

    public KeyDevice(String name, String mac, boolean st, int battery) {
        super(name, mac, st);
        this.battery = battery;
    }

    public String clock() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis() + clockOffset);
    }

    /** Sets the key's clock (what the time command does). */
    public void setClock(String yyyyMMddHHmmss) {
        try {
            clockOffset = new SimpleDateFormat("yyyyMMddHHmmss").parse(yyyyMMddHHmmss).getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void addRecord(String lockId, String time, int type, int result) {
        synchronized (records) {
            records.add(new Object[] { lockId, time, type, result });
        }
    }

    /**
     * The key is put to a lock. JGKEY-01 opens it when it holds an authorisation for that lock now and
     * pushes the operation record; JGKEY-03 reports the touch (and a low battery) and waits for the phone.
     */
    public void touch(LockDevice lock) {
        touching = lock;
        radio.execute(() -> {
            if (st) {
                if (battery == 0) {
                    replySt(0x06, 0x85, new byte[0]);
                }
                replySt(0x00, 0x85, new byte[0]);
            } else {
                boolean ok = false;
                String now = clock();
                synchronized (authorisations) {
                    for (String[] auth : authorisations) {
                        ok |= auth[0].equals(lock.lockId) && now.compareTo(auth[1]) >= 0 && now.compareTo(auth[2]) <= 0;
                    }
                }
                if (ok) {
                    lock.doorOpen = true;
                }
                pushRecord(this, lock, ok ? 1 : 0, owner);
            }
        });
    }

    /** FA FB operation record: [4..17] time text, [18] type, [19] result, [20..23] user, [24..39] lock id, [40] kind. */
    static void pushRecord(BleDevice from, LockDevice lock, int result, int user) {
        byte[] record = new byte[41];
        int no = ++recordNo;
        record[2] = (byte) (no >> 8);
        record[3] = (byte) no;
        String time = from instanceof KeyDevice ? ((KeyDevice) from).clock() : now();
        System.arraycopy(time.getBytes(), 0, record, 4, 14);
        record[18] = 1;
        record[19] = (byte) result;
        record[20] = (byte) (user >> 24);
        record[21] = (byte) (user >> 16);
        record[22] = (byte) (user >> 8);
        record[23] = (byte) user;
        System.arraycopy(lock.id(), 0, record, 24, 16);
        record[40] = (byte) lock.kind;
        from.replyFa(0x04, enc(FIXED, record));
    }

    @Override
    void onFaFrame(int cmd, byte[] data) {
        byte[] reply = null;
        switch (cmd) {
            case 0x01:
            case 0x06:
            case 0x07: // 锁的命令：转给所接触的锁
                reply = touching == null ? null : touching.answerLockFa(cmd, data);
                break;
            case 0x02: // 电量
                reply = new byte[] { (byte) battery };
                break;
            case 0x03: { // 初始化：写入用户
                byte[] plain = open(null, data);
                if (plain != null) {
                    owner = (plain[0] & 0xFF) << 24 | (plain[1] & 0xFF) << 16 | (plain[2] & 0xFF) << 8 | (plain[3] & 0xFF);
                    reply = seal(null, result(1));
                }
                break;
            }
            case 0x05: { // 开锁授权：用户 锁ID 起止时间 钥匙MAC
                byte[] plain = open(FIXED, data);
                if (plain != null) {
                    boolean mine = Arrays.equals(Arrays.copyOfRange(plain, 34, 40), HexUtil.hexToBytes(mac.replace(":", "")));
                    if (mine) {
                        synchronized (authorisations) {
                            authorisations.add(new String[] { HexUtil.bytesToHex(Arrays.copyOfRange(plain, 4, 20)),
                                    bcdText(plain, 20), bcdText(plain, 27) });
                        }
                    }
                    reply = seal(FIXED, result(mine ? 1 : 0));
                }
                break;
            }
            case 0x08: { // 校时
                byte[] plain = open(FIXED, data);
                if (plain != null) {
                    String time = bcdText(plain, 0);
                    boolean ok = time.matches("20\\d{12}");
                    if (ok) {
                        setClock(time);
                    }
                    reply = seal(FIXED, result(ok ? 1 : 0));
                }
                break;
            }
            case 0x09: // 模式
                mode = data[0];
                reply = new byte[] { 1 };
                break;
            case 0x0A: // 确认
                reply = new byte[] { 1 };
                break;
            default:
                break;
        }
        if (reply != null) {
            replyFa(cmd, reply);
        }
    }

    @Override
    void onStFrame(int sub, int cmd, byte[] data) {
        byte[] reply = null;
        LockDevice lock = touching;
        if (cmd == 0x01) {
            switch (sub) {
                case 0x00: // 联机检测：电量等级
                    reply = new byte[] { (byte) battery };
                    break;
                case 0x01: // 读所接触的锁
                case 0x04: // 给所接触的锁写编码
                    reply = lock == null ? null : lock.answerLockSt(sub, data);
                    break;
                case 0x03: // 钥匙开（关）锁
                    if (lock != null && lock.authorised(data)) {
                        lock.doorOpen = !lock.doorOpen;
                        addRecord(lock.lockId, clock(), lock.doorOpen ? 3 : 4, 1);
                        reply = new byte[] { 0, 0 };
                    } else {
                        reply = new byte[] { 0, 1 };
                    }
                    break;
                default:
                    break;
            }
        } else if (cmd == 0x05) {
            switch (sub) {
                case 0x30: { // 钥匙信息 + 第一条记录
                    byte[] head = new byte[48];
                    System.arraycopy(HexUtil.hexToBytes(mac.replace(":", "")), 0, head, 0, 6);
                    head[7] = (byte) records.size();
                    head[8] = (byte) battery;
                    replySt(0x30, 0x05, head);
                    replySt(0x31, 0x05, recordAfter(0));
                    return;
                }
                case 0x31: // 下一条记录
                    reply = recordAfter((data[0] & 0xFF) << 8 | (data[1] & 0xFF));
                    break;
                case 0x07: // 离线任务
                    offlineTask = HexUtil.bytesToHex(data);
                    taskLocks.clear();
                    reply = new byte[] { 0, 0 };
                    break;
                case 0x08: { // 离线任务的锁
                    int index = data[0];
                    taskLocks.add(HexUtil.bytesToHex(Arrays.copyOfRange(data, 1, 17)));
                    reply = new byte[] { (byte) index, (byte) index, 0, 0 };
                    break;
                }
                default:
                    break;
            }
        }
        if (reply != null) {
            replySt(sub, cmd, reply);
        }
    }

    /** Record number index + 1 (numbered from 1), 28 bytes; FF FF when there is none. */
    private byte[] recordAfter(int index) {
        byte[] record = new byte[28];
        synchronized (records) {
            if (index >= records.size()) {
                record[0] = (byte) 0xFF;
                record[1] = (byte) 0xFF;
                return record;
            }
            Object[] entry = records.get(index);
            record[0] = (byte) ((index + 1) >> 8);
            record[1] = (byte) (index + 1);
            System.arraycopy(HexUtil.hexToBytes((String) entry[1]), 0, record, 2, 7);
            System.arraycopy(HexUtil.hexToBytes((String) entry[0]), 0, record, 9, 16);
            record[25] = (byte) (int) (Integer) entry[2];
            record[27] = (byte) (int) (Integer) entry[3];
        }
        return record;
    }
}
