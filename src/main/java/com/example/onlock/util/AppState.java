package com.example.onlock.util;

import com.example.onlock.entity.TasksInfo;
import com.example.onlock.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * AppState - 应用全局状态类
 * 
 * 该类集中存储应用运行时的全局状态数据，包括：
 * 1. 连接信息：已连接蓝牙设备的地址和名称、当前钥匙、电量等
 * 2. 设备信息：设备ID、服务器 IP 和端口等
 * 3. 会话信息：Token、密钥、锁ID等
 * 4. 任务信息：待处理任务、已完成任务、当前任务等
 * 5. 位置信息：经纬度
 * 6. 字节缓冲区
 * 7. 应用状态：运行状态、连接状态、锁状态、手机空间的页和编辑状态等
 * 
 * 设计说明：
 * - 使用 public static 字段，无需实例化即可全局访问
 * - 注意：该类是全局可变状态，需谨慎处理并发访问
 */
public class AppState {
	/**
	 * 静态字节缓冲区
	 */
	// 发送数据缓冲区（8字节）
	public static byte[] sendBuffer = new byte[8];
	// 接收数据缓冲区（8字节）
	public static byte[] recvBuffer = new byte[8];
	// 会话密钥（20字节）
	public static byte[] sessionKey = new byte[20];
	// 数据包头（19字节）
	public static byte[] header = new byte[19];
	// 数据块A-D（每块8字节）
	public static byte[] blockA = new byte[8];
	public static byte[] blockB = new byte[8];
	public static byte[] blockC = new byte[8];
	public static byte[] blockD = new byte[8];
	// 当前序列号
	public static int sequence = 0;
	// 数据包偏移量
	public static int offset = 0;
	// 数据长度
	public static int length = 0;
	// 哈希A（20字节）
	public static byte[] hashA = new byte[20];
	// 哈希B（20字节）
	public static byte[] hashB = new byte[20];
	// 记录帧尾（15或7字节）
	public static byte[] frameTail;
	// 时间戳数据（8字节）
	public static byte[] timeBytes = new byte[8];
	// 密钥分片A-D（每片8字节）
	public static byte[] keyPartA = new byte[8];
	public static byte[] keyPartB = new byte[8];
	public static byte[] keyPartC = new byte[8];
	public static byte[] keyPartD = new byte[8];

	/**
	 * 固定字节数组
	 */
	// 填充块（16个0x08）
	public static final byte[] paddingBlock = new byte[]{
		(byte) 8, (byte) 8, (byte) 8, (byte) 8, 
		(byte) 8, (byte) 8, (byte) 8, (byte) 8,
		(byte) 8, (byte) 8, (byte) 8, (byte) 8, 
		(byte) 8, (byte) 8, (byte) 8, (byte) 8
	};
	// 可选密钥
	public static byte[] optKey = new byte[8];
	// 组织密钥
	public static final byte[] orgKey = "ORGKEY".getBytes();
	// 补充密钥
	public static final byte[] supKey = "SUPKEY".getBytes();
	
	public static String deviceId;
	public static String sessionToken;
	public static TasksInfo currentTasks;
	public static UserInfo currentUser;
	public static double latitude;
	public static double longitude;
	// 手机空间当前页：0 图片，1 录像
	public static int phoneSpacePage;
	public static int status;
	public static boolean locked;
	// 任务列表页索引
	public static int taskIndex = -1;
	// 锁的开关状态：1 关，0 开
	public static int lockState;
	// 选中钥匙的 keys_id
	public static int currentKeyId;
	
	/**
	 * 服务器连接相关状态
	 */
	public static int batteryLevel;// 电量
	public static boolean connected;// 连接状态：true-已连接，false-未连接
	public static int retryCount;// 重试次数
	
	public static byte []lockIdBytes = new byte[16];// 锁ID
	public static byte []macKey = new byte[8];// MAC密钥
	// 长度字节数组
	public static byte []lengthBytes = new byte[2];
	
	/**
	 * 运行相关状态
	 */
	// true 正在运行生命周期
	public static boolean running;
	// 顺序任务中下一把要开的锁的 sort_index（-1 为未开始）
	public static int nextSortIndex = -1;
	// 顺序任务中上一把开过的锁的 ID
	public static String lastLockId = "";
	
	/**
	 * 全局缓存数据
	 */
	// 已连接的蓝牙设备（钥匙或锁）的地址
	public static String connectedAddress = null;
	// 已连接的蓝牙设备（钥匙或锁）的名称
	public static String connectedName = null;
	// 选中的摄像头的 MAC
	public static String selectedCameraMac = "";
	
	// 手机空间是否在编辑（多选）状态
	public static boolean editMode = false;
	// 当前钥匙的名称
	public static String currentKeyName = "";
	// 通知是否启用
	public static boolean notifyEnabled = false;
	// 监控画面是否开声音
	public static boolean soundOn = false;
	// 服务器 IP
	public static String serverIp = "";
	// 服务器端口
	public static String serverPort = "";
	
	public static String lockUniqueId;// 从锁读到的锁具 ID
	// 任务列表
	public static List<TasksInfo.TasksBean> pendingTasks = new ArrayList<TasksInfo.TasksBean>();// 待处理任务
	public static List<TasksInfo.TasksBean> finishedTasks = new ArrayList<TasksInfo.TasksBean>();// 已完成任务
	public static boolean waiting;// 等待状态
	
}
