/*
 * Collects integer constants: result codes grouped by module above a common base, and small
 * enumerations for logging, users, messages, calls and channels. Each result code is a module base
 * plus an offset; for example, the user block starts at 1000000 + 20000 = 1020000, so a code's
 * module can be read from its range. Many enumerations are chained, with each value defined as the
 * previous one plus one, so inserting a name in the middle renumbers every name after it.
 */
package com.obdefen.manger;

/**
 * Interface fields are implicitly public, static and final. Because these are compile-time
 * constants, Java copies their values into the classes that use them, so changing a value means
 * those classes must be recompiled.
 */
public interface PPCPConstants {
	/**
	 * Zero means success, and every failure code below is at least 1010003, so no failure code can
	 * equal it.
	 */
	int     RET_SUCCESS = 0;                                                            // 返回成功

    /**
     * Module bases are offsets from this value: user is 1020000, contacts 1040000, call 1050000,
     * server 1070000 and blog 1072000.
     */
    int     ERROR_CODE_BASE = 1000000;                                                 // 公共返回值基础值
    int     ERROR_CODE_USER_BASE = ERROR_CODE_BASE + 20000;                             // 用户模块返回值基础值
    int     ERROR_CODE_CONTACTS_BASE = ERROR_CODE_BASE + 40000;                         // 通讯录模块返回值基础值
    int     ERROR_CODE_CALL_BASE = ERROR_CODE_BASE + 50000;                             // 音视频呼叫模块返回值基础值
    /**
     * The server and blog bases are only 2000 apart (1070000 and 1072000), so server offsets must
     * stay below 2000 to keep the two ranges apart.
     */
    int     ERROR_CODE_SERVER_BASE = ERROR_CODE_BASE + 70000;                           // 路由服务模块返回值基础值
    int 	ERROR_CODE_BLOG_BASE = ERROR_CODE_BASE + 72000;								// 动态模块返回值基础值
    /**
     * The group base sits inside the call range, at 1050000 + 1000 = 1051000. Call offsets must
     * therefore stay below 1000 to avoid group codes; today they reach only 24.
     */
    int     ERROR_CODE_GROUP_BASE = ERROR_CODE_CALL_BASE + 1000;                                                // 群组模块返回值基础值
    // 公共部分返回值
    int 	RET_PARAMETER_ERROR = ERROR_CODE_BASE + 10003;								// 参数错误

    /**
     * Common codes use offsets from 10000 upward, so this one is 1010008, below the user base of
     * 1020000.
     */
    int 	RET_SYSTEM_ERROR = ERROR_CODE_BASE + 10008;									// 系统错误
    // 用户模块返回值
    int 	RET_USER_NOT_EXIST = ERROR_CODE_USER_BASE + 0000;							// 用户不存在
    /**
     * Offsets written with leading zeros, such as 0002, are octal literals in Java. All of them
     * here use only the digits 0 to 7, so they equal their decimal values, giving 1020002. A
     * literal such as 0008 would not compile.
     */
    int 	RET_USER_LIST_ERROR_DATA = ERROR_CODE_USER_BASE + 0002;					// 用户列表数据错误
    int 	RET_USER_NOT_LOGIN = ERROR_CODE_USER_BASE + 0003;							// 用户未登陆
    int 	RET_USER_REGISTER_FAILED = ERROR_CODE_USER_BASE + 0004;						// 用户注册失败，添加用户账号密码失败
    int 	RET_USER_CLIENT_VERSION_TOO_LOWER = ERROR_CODE_USER_BASE + 0005;			// 用户客户端版本太低
    int 	RET_USER_PROPERTY_IS_LASTEST = ERROR_CODE_USER_BASE + 0006;					// 用户得属性已经是最新
    int 	RET_USER_INVALID_CONTACTS_UID = ERROR_CODE_USER_BASE + 0007;				// 用户删除通讯录无效
    /**
     * From offset 8 onward the literals drop the leading zeros; this one is 1020008.
     */
    int 	RET_USER_BLACK_LIST_DEVICE_TOKEN = ERROR_CODE_USER_BASE + 8;				// 用户device_token黑名单
    int 	RET_ACCOUNT_ALREADY_EXISTS = ERROR_CODE_USER_BASE + 9;					// 账号已经存在
    int 	RET_ACCOUNT_NOT_EXISTS = ERROR_CODE_USER_BASE + 10;						// 账号不存在
    int 	RET_ACCOUNT_PASSWORD_INCORRECT = ERROR_CODE_USER_BASE + 11;				// 账号密码错误
    int 	RET_ACCOUNT_BIND_VERIFY_CODE_INVALID = ERROR_CODE_USER_BASE + 12;			// ACCOUNT绑定验证码无效
    int 	RET_ACCOUNT_NOT_BIND_PHONENUM = ERROR_CODE_USER_BASE + 13;				// ACCOUNT没绑定手机号
    int 	RET_USER_DENY_OPERATE_BECAUSE_GUEST = ERROR_CODE_USER_BASE + 14;			// 游客无法操作(返回码ACCOUNT游客不能绑定手机号,游客没有绑定的手机号不能申请密码,申请密码的手机号没有绑定账号)

    int 	RET_USER_ADD_CURRENCY_INVALID_TYPE = ERROR_CODE_USER_BASE + 15;			// 用户添加的货币类型无效
    int 	RET_USER_NOT_ENOUGH_GRADE = ERROR_CODE_USER_BASE + 16;					// 用户等级不足
    int 	RET_USER_NOT_ENOUGH_COINS = ERROR_CODE_USER_BASE + 17;					// 用户金币不足
    int 	RET_USER_NOT_ENOUGH_BEANS = ERROR_CODE_USER_BASE + 18;					// 用户娃豆不足
    int 	RET_USER_BUY_COIN_ALREADY_PROCESS = ERROR_CODE_USER_BASE + 19;			// 用户购买金币已经处理
    int 	RET_USER_PWD_RESET_TIMEOUT = ERROR_CODE_USER_BASE + 20;					// 用户密码重置超时
    /**
     * Offsets 22 and 21 are declared out of numeric order, but every value in this block is still
     * distinct.
     */
    int 	RET_USER_ALREADY_REWARDED = ERROR_CODE_USER_BASE + 22;					// 用户已经奖励过
    int 	RET_USER_PHP_ADD_GRADE_CANCELED = ERROR_CODE_USER_BASE + 21;				// 用户PHP等级奖励取消
    int 	RET_VERIFY_CODE_REQUEST_BELOW_MINUTE = ERROR_CODE_USER_BASE + 23;			// 请求验证码间隔低于1分钟
    int 	RET_VERIFY_CODE_ERR = ERROR_CODE_USER_BASE + 24;							// 验证码错误
    int 	RET_NEW_PASSWD_NULL = ERROR_CODE_USER_BASE + 25;							// 新密码为空
    int 	RET_OLD_PASSWD_ERR = ERROR_CODE_USER_BASE + 26;							// 原密码错误
    int 	RET_VERIFY_CODE_TIMEOUT = ERROR_CODE_USER_BASE + 27;						// 验证码过期
    int 	RET_ACCOUNT_BE_FORBIDDEN = ERROR_CODE_USER_BASE + 28;						// 账号被禁止
    int 	RET_USER_NOT_ENOUGH_POINTS = ERROR_CODE_USER_BASE + 29;					// 用户点券不足
    int 	RET_USER_NOT_ENOUGH_WEALTH = ERROR_CODE_USER_BASE + 30;					// 用户财富值不足
    int 	RET_ACTIVITY_ALREADY_END = ERROR_CODE_USER_BASE + 31;						// 活动已经结束
    int 	RET_USER_IN_CHATROOM_BLACKLIST = ERROR_CODE_USER_BASE + 32;				// 用户在聊天室黑名单上
    int 	RET_USER_REG_ACCOUNT_TIMES_LIMIT = ERROR_CODE_USER_BASE + 33;				// 用户ACCOUNT注册次数超限
    int 	RET_USER_TASK_ALREADY_DONE = ERROR_CODE_USER_BASE + 34;					// 用户任务已经做过
    int 	RET_USER_CAN_FETCH_NEW_TASK = ERROR_CODE_USER_BASE + 35;					// 用户可以领取新任务
    int 	RET_USER_TASK_ALREADY_FETCHED = ERROR_CODE_USER_BASE + 36;				// 用户任务已经领取
    int 	RET_USER_TASK_PWD_INCORRECT = ERROR_CODE_USER_BASE + 37;					// 用户任务密码不正确
    int 	RET_USER_AUTHENTIFICATION_FAIL = ERROR_CODE_USER_BASE + 38;				// 用户认证失败
    int 	RET_USER_NOT_ENOUGH_ONLINE_TIME = ERROR_CODE_USER_BASE + 39;				// 用户未达到指定的在线时长
    int 	RET_USER_ACCOUNT_ALREADY_BOUND = ERROR_CODE_USER_BASE + 40;				// 用户已经绑定ACCOUNT
    int 	RET_USER_WAIT_RANDOM_MATCH = ERROR_CODE_USER_BASE + 41;					// 用户开始等待随机匹配
    int 	RET_USER_WAIT_RANDOM_MATCH_TIME_OUT = ERROR_CODE_USER_BASE + 42;			// 用户等待随机匹配超时
    int 	RET_USER_ROOM_RESERVE_REACH_LIMIT = ERROR_CODE_USER_BASE + 43;			// 用户直播预约达到上限
    int 	RET_USER_ROOM_NOT_IN_RESERVE_LIST = ERROR_CODE_USER_BASE + 44;            // 用户不在通告预约列表
    int 	RET_USER_PICTURES_REACH_LIMIT = ERROR_CODE_USER_BASE + 45;            // 用户个人相册图片数量达到上限
    int 	RET_USER_PICTURE_NOT_FOUND = ERROR_CODE_USER_BASE + 46;            // 用户个人相册图片未找到
    /**
     * This is the highest user offset, giving 1020047, well below the contacts base of 1040000.
     */
    int 	RET_HAS_SENSITIVE_WORD = ERROR_CODE_USER_BASE + 47;						// 包含敏感词
    // 音视频呼叫返回值
    int 	RET_CALL_CHANNEL_ID_INVALID = ERROR_CODE_CALL_BASE + 0001;					// channel id无效
    /**
     * Call codes are 1050000 plus an offset, so this one is 1050002. The leading-zero octal
     * offsets again equal their decimal values.
     */
    int 	RET_CALL_CALLEE_NOT_FOUND = ERROR_CODE_CALL_BASE + 0002;					// 被叫方未找到
    int 	RET_CALL_CALLEE_OFFLINE = ERROR_CODE_CALL_BASE + 0003;						// 被叫方不在线
    /**
     * Acceptance is reported as a code in the call range, 1050004, not as RET_SUCCESS.
     */
    int 	RET_CALL_CALLEE_ACCEPT = ERROR_CODE_CALL_BASE + 0004;						// 被叫方接受呼叫
    int 	RET_CALL_CALLEE_REJECT = ERROR_CODE_CALL_BASE + 0005;						// 被叫方拒绝呼叫
    int 	RET_CALL_CALLEE_FORBIDEN = ERROR_CODE_CALL_BASE + 0006;						// 被叫方used id禁播
    int 	RET_CALL_CALLEE_BUSY = ERROR_CODE_CALL_BASE + 0007;							// 被叫方忙
    int 	RET_CALL_TIME_OUT = ERROR_CODE_CALL_BASE + 8;							// 呼叫超时
    int 	RET_CALL_CALLER_INVALID = ERROR_CODE_CALL_BASE + 9;						// 主叫方无效
    int 	RET_CALL_CHANNEL_MEMBER_LIMIT = ERROR_CODE_CALL_BASE + 10;				// channel member超过上限
    int 	RET_CALL_LIST_ERROR = ERROR_CODE_CALL_BASE + 11;							// lists未找到
    int 	RET_CALL_SERVER_BUSY = ERROR_CODE_CALL_BASE + 12;							// 服务器忙
    int 	RET_CALL_NO_CALLED = ERROR_CODE_CALL_BASE + 13;							// 没有被呼叫,本次设计时用作错误码
    int 	RET_CALL_CENTER_BUSY = ERROR_CODE_CALL_BASE + 14;							// 电话呼叫群中心忙
    int 	RET_CALL_CENTER_NOT_CFG = ERROR_CODE_CALL_BASE + 15;						// 老版本不支持呼叫群中心
    int 	RET_CALL_CALLEE_VERSION_LIMIT = ERROR_CODE_CALL_BASE + 16;						// 被保存不支持呼叫视频
    int 	RET_CALL_APNS_CALL_CALLEE = ERROR_CODE_CALL_BASE + 17;			// 没有被保存客户端发出的锁屏电话
    int 	RET_CALL_CALLER_CURRENCY_NOT_ENOUGH = ERROR_CODE_CALL_BASE + 18;			// 主叫下次通话所需金钱不足
    int 	RET_CALL_CALLEE_OPEN_FLAG_FALSE = ERROR_CODE_CALL_BASE + 19;			// 被叫方接受呼叫标志false,不接受
    int 	RET_CALL_CALLEE_IN_CHAT_ROOM = ERROR_CODE_CALL_BASE + 20;			// 被叫方在聊天室中，不接受呼叫
    int 	RET_CALL_CALLEE_COIN_NOT_ENOUGH = ERROR_CODE_CALL_BASE + 21;			// 被叫没有足够的娃币
    int 	RET_CALL_CALLER_FREE_NUM_NOT_ENOUGH = ERROR_CODE_CALL_BASE + 22;			// 主叫方没有足够的免费次数
    int 	RET_CALL_CALLER_IS_FORBIDED_CALLING = ERROR_CODE_CALL_BASE + 23;			// 主叫方没有权限呼叫
    /**
     * This is the last call offset, 24, giving 1050024.
     */
    int 	RET_CALL_CALLEE_NOT_IN_RANDOM_MATCH  = ERROR_CODE_CALL_BASE + 24;			// 被叫不在随机匹配中
    // group 群组返回值
    int     RET_GROUP_MEMBER_COUNT_LIMITED = ERROR_CODE_GROUP_BASE + 0001;              // 群组成员数量超过限制值
    /**
     * Group codes are 1051000 plus an offset, so this one is 1051002.
     */
    int     RET_GROUP_JOIN_COUNT_LIMITED = ERROR_CODE_GROUP_BASE + 0002;                // 用户当前加入的群组已达上限
    int     RET_GROUP_MEMBER_NOT_FOUND = ERROR_CODE_GROUP_BASE + 0003;                  // 群组成员未找到
    int     RET_GROUP_MEMBER_ALREADY_IN_GROUP = ERROR_CODE_GROUP_BASE + 0004;           // 群组成员已经加入群
    int 	RET_GROUP_NOT_EXIST = ERROR_CODE_GROUP_BASE + 0005;         // 群组不存在
    /**
     * This is the last group code, 1051006.
     */
    int 	RET_GROUP_ALREADY_EXIST = ERROR_CODE_GROUP_BASE + 0006;         // 群组已经存在
    /**
     * 服务器返回值
     */
    int 	RET_NOT_FIND_PES = ERROR_CODE_SERVER_BASE + 0001;							// 未找到PES服务器
    /**
     * Server codes are 1070000 plus an offset, so this one is 1070002.
     */
    int 	RET_PCS_NOT_FOUND = ERROR_CODE_SERVER_BASE + 0002;
    int 	RET_PMS_NOT_FOUND = ERROR_CODE_SERVER_BASE + 0003;
    int     RET_PRS_KEY_CHECK_FAILED = ERROR_CODE_SERVER_BASE + 0004;
    int     RET_NO_AVAILABLE_PRS_TO_ALLOC_CHANNEL = ERROR_CODE_SERVER_BASE + 0005;
    int     RET_PCS_NOT_LIVE = ERROR_CODE_SERVER_BASE + 0006;
    /**
     * This is the highest server code, 1070007.
     */
    int     RET_PCS_NOT_ASSIGN = ERROR_CODE_SERVER_BASE + 0007;

    /**
     *  动态模块返回值
     */
    int 	RET_BLOG_FRIEND_EMPTY = ERROR_CODE_BLOG_BASE + 0001;						// 朋友为空

    /**
     * 通讯录返回值
     */
    int 	RET_FRIEND_ALREADY_EXISTS = ERROR_CODE_CONTACTS_BASE + 0001;				// 好友已经存在
    /**
     * Contacts codes are 1040000 plus an offset, so this one is 1040002.
     */
    int 	RET_FRIEND_NOT_FOUND = ERROR_CODE_CONTACTS_BASE + 0002;						// 好友不存在
    int 	RET_BLACKLIST_USER_ALREADY_EXISTS = ERROR_CODE_CONTACTS_BASE + 0003;		// 黑名单用户已经存在
    int 	RET_BLACKLIST_USER_NOT_FOUND = ERROR_CODE_CONTACTS_BASE + 0004;				// 黑名单用户没找到
    int 	RET_USER_NOT_BE_FRIEND = ERROR_CODE_CONTACTS_BASE + 0005;					// 用户没有被添加为好友
    int 	RET_IN_FRIEND_BLACKLIST = ERROR_CODE_CONTACTS_BASE + 0006;					// 在用户的黑名单中
    /**
     * This is the last contacts code, 1040007.
     */
    int 	RET_ADD_YOURSELF_BE_FRIEND = ERROR_CODE_CONTACTS_BASE + 0007;				// 不能添加自己

    /**
     * 公共变量定义
     */
    byte 	LOG_LEVEL_FATAL = 0x00;
    /**
     * Log levels rise in verbosity from 0 (fatal) to 5 (verbose), and 6 is reserved.
     */
    byte 	LOG_LEVEL_ERROR = 0x01;
    byte 	LOG_LEVEL_WARNING = 0x02;
    byte 	LOG_LEVEL_INFO = 0x03;
    byte 	LOG_LEVEL_DEBUG = 0x04;
    byte 	LOG_LEVEL_VERBOSE = 0x05;
    byte 	LOG_LEVEL_RESERVED = 0x06;
    /**
     * As a signed byte, (byte) 0xff is -1, so numerically it sorts below FATAL. Comparing it with
     * the int 255 gives false because the byte widens to -1.
     */
    byte 	LOG_LEVEL_NOLOG = (byte) 0xff;


    int 	OFFLINE_USER_NOT_LOGIN = 0x00;
    int 	OFFLINE_NETWORK_ERROR = 0x01;
    int 	OFFLINE_NETWORK_UNREACHABLE = 0x02;

    int 	MOBILEPHONE_OS_TYPE_IOS = 0;													// IOS
    /**
     * The operating-system chain gives iOS 0, Android 1 and unknown 2.
     */
    int 	MOBILEPHONE_OS_TYPE_ANDROID = MOBILEPHONE_OS_TYPE_IOS + 1;					// ANDROID
    int 	MOBILEPHONE_OS_TYPE_UNKNOWN = MOBILEPHONE_OS_TYPE_ANDROID + 1;				// UNKNOWN
    /**
     * USER模块 变量
     */
    int USER_GENDER_TYPE_DEFAULT = 0;                                            // default
    /**
     * The gender chain gives default 0, male 1 and female 2.
     */
    int USER_GENDER_TYPE_MALE = USER_GENDER_TYPE_DEFAULT + 1;                  // male
    int USER_GENDER_TYPE_FEMALE = USER_GENDER_TYPE_MALE + 1;                  // female

    // user_logout 用户退出登录
    int EUKOT_KICK_OFF = 0x00;                                                    // 被踢下线
    int EUKOT_ACCOUNT_FORBID = 0x01;                                           // 用户因为账号被禁止登录

    int USER_NET_TYPE_DEFAULT = 0;                                               // default
    /**
     * The network types are 0 default, 1 for a 2G/3G mobile link and 2 for wifi.
     */
    int USER_NET_TYPE_MOBILE_3GOR2G = USER_NET_TYPE_DEFAULT + 1;                // 移动网络，3G 2G
    int USER_NET_TYPE_MOBILE_WIFI = USER_NET_TYPE_MOBILE_3GOR2G + 1;            // wifi

    int USER_CHAT_OPEN_FLAG_CLOSE = 0;
    int USER_CHAT_OPEN_FLAG_OPEN = USER_CHAT_OPEN_FLAG_CLOSE + 1;
    /**
     * 255 marks an invalid flag, apart from close 0 and open 1. As an int it stays 255, unlike the
     * byte log level above.
     */
    int USER_CHAT_OPEN_FLAG_INVALID = 0xff;

    int USER_VOICE_INTRO_STATE_DEFAULT = 0;
    /**
     * This is set equal to the default, so both names are 0 and can't be told apart at run time.
     */
    int USER_VOICE_INTRO_STATE_RECORD = USER_VOICE_INTRO_STATE_DEFAULT;

    int USER_AVATAR_STATE_DEFAULT = 0;
    int USER_AVATAR_STATE_CUSTOMER = USER_AVATAR_STATE_DEFAULT + 1;

    /* sms */
    int USER_SMS_TYPE_NO_SEND = 0x00;
    /**
     * The chain gives 1 sent, 2 received, 3 read, 4 error and 5 capture screen.
     */
    int USER_SMS_TYPE_SENDED = USER_SMS_TYPE_NO_SEND + 1;
    int USER_SMS_TYPE_RECVED = USER_SMS_TYPE_SENDED + 1;
    int USER_SMS_TYPE_READED = USER_SMS_TYPE_RECVED + 1;
    int USER_SMS_TYPE_ERROR = USER_SMS_TYPE_READED + 1;
    int USER_SMS_TYPE_CAPTURE_SCR = USER_SMS_TYPE_ERROR + 1;

    /**
     * Message types start at 100, above the status range of 0 to 5. The chain gives 101 welcome,
     * 102 system group send and 103 friend request.
     */
    int USER_SMS_TYPE_BE_CALLED_CAUTION = 100;                                   // 被叫提醒
    int USER_SMS_TYPE_FIRST_LOGIN_WELCOME_SMS = USER_SMS_TYPE_BE_CALLED_CAUTION + 1;  // 首次登陆欢迎消息
    int USER_SMS_TYPE_SYS_GROUP_SEND_SMS = USER_SMS_TYPE_FIRST_LOGIN_WELCOME_SMS + 1; // 系统群发消息
    int USER_SMS_TYPE_REQUEST_BE_FRIEND_SMS = USER_SMS_TYPE_SYS_GROUP_SEND_SMS + 1;

    /* sms media type */
    int USER_UNIFORM_SMS_MEDIA_TYPE_TEXT = 0;
    /**
     * The chain gives voice 1, picture 2, long text 3, emoji 4, user property 5, video 6 and voice
     * with picture 7.
     */
    int USER_UNIFORM_SMS_MEDIA_TYPE_VOICE = USER_UNIFORM_SMS_MEDIA_TYPE_TEXT + 1;
    int USER_UNIFORM_SMS_MEDIA_TYPE_PICTURE = USER_UNIFORM_SMS_MEDIA_TYPE_VOICE + 1;
    int USER_UNIFORM_SMS_MEDIA_TYPE_LONG_TEXT = USER_UNIFORM_SMS_MEDIA_TYPE_PICTURE + 1;
    int USER_UNIFORM_SMS_MEDIA_TYPE_EMOJI = USER_UNIFORM_SMS_MEDIA_TYPE_LONG_TEXT + 1;
    int USER_UNIFORM_SMS_MEDIA_TYPE_USER_PROPERTY = USER_UNIFORM_SMS_MEDIA_TYPE_EMOJI + 1;
    int USER_UNIFORM_SMS_MEDIA_TYPE_VIDEO = USER_UNIFORM_SMS_MEDIA_TYPE_USER_PROPERTY + 1;
    int USER_UNIFORM_SMS_MEDIA_VOICE_PIC = USER_UNIFORM_SMS_MEDIA_TYPE_VIDEO + 1;

    /* friend apply */
    int USER_FRIEND_AGREE_TYPE_AGREE = 0x00;
    int USER_FRIEND_AGREE_TYPE_REJECT = USER_FRIEND_AGREE_TYPE_AGREE + 1;

    /* friend change type type*/
    int USER_FRIEND_CHANGE_TYPE_ADD = 0x00;
    int USER_FRIEND_CHANGE_TYPE_DELETE = USER_FRIEND_CHANGE_TYPE_ADD + 1;
    /**
     * 255 marks an invalid change, outside add 0 and delete 1.
     */
    int USER_FRIEND_CHANGE_TYPE_INVALID = 0xff;

    /* get sys reward */
    int USER_GET_SYS_REWARD_TYPE_FIRST_LOGIN = 0;
    int USER_GET_SYS_REWARD_TYPE_FIRST_RECORD = USER_GET_SYS_REWARD_TYPE_FIRST_LOGIN + 1;
    /**
     * The reward chain gives first login 0, first record 1 and daily reward 2.
     */
    int USER_GET_SYS_REWARD_TYPE_DAILY_REWARD = USER_GET_SYS_REWARD_TYPE_FIRST_RECORD + 1;

    /* is get daily reward */
    int USER_IS_GET_DAILY_REWARD_NOT_GET = 0;
    int USER_IS_GET_DAILY_REWARD_ALREADY_GOT = USER_IS_GET_DAILY_REWARD_NOT_GET + 1;

    // registe verify code
    int VERIFY_CODE_REQUEST_TYPE_REGISTER = 0x00;
    int VERIFY_CODE_REQUEST_TYPE_FORGOT_PASSWD = 0x01;
    // 用户帐号类型
    int USER_ACCOUNT_TYPE_GUEST = 0x00;                                            // 游客模式
    int USER_ACCOUNT_TYPE_EMAIL = 0x01;                                            // 邮箱登录
    int USER_ACCOUNT_TYPE_QQ = 0x02;                                            // QQ登陆
    int USER_ACCOUNT_TYPE_SINA = 0x03;                                            // 微博登陆
    int USER_ACCOUNT_TYPE_PHONENUM = 0x04;                                            // 手机号登陆
    /**
     * Account types run from 0 (guest) to 5 (id). They are written as explicit literals, so
     * reordering these lines does not change them.
     */
    int USER_ACCOUNT_TYPE_ID = 0x05;                                            // id登陆


    /* friend request be friend sms */
    int USER_FRIEND_APPLY_CACHE_TYPE_APPLY = 0x01;
    /**
     * Apply cache types start at 1, not 0: apply is 1, success result 2 and failure result 3.
     */
    int USER_FRIEND_APPLY_CACHE_TYPE_APPLY_RESULT_S = USER_FRIEND_APPLY_CACHE_TYPE_APPLY + 1;
    int USER_FRIEND_APPLY_CACHE_TYPE_APPLY_RESULT_F = USER_FRIEND_APPLY_CACHE_TYPE_APPLY_RESULT_S + 1;

    /**
     * 呼叫状态变量
     */
    int CALLSTATE_BASE_ID = 0;
    /**
     * Call states start at base 0, then run from call-in 1 to get-call-info 9 in declaration
     * order.
     */
    int CALLSTATE_CALL_IN = CALLSTATE_BASE_ID + 1;                             // 通知用户客户号码呼入
    int CALLSTATE_CALL_CLOSE = CALLSTATE_CALL_IN + 1;                            // 我方挂断电话或通话时对方挂断
    int CALLSTATE_CALL_SUCCSS = CALLSTATE_CALL_CLOSE + 1;                         // 拨打电话成功
    int CALLSTATE_CALL_FAULT = CALLSTATE_CALL_SUCCSS + 1;                         // 拨打电话失败 显示“拨打电话失败请重新连接网络”
    int CALLSTATE_CALLEE_WAIT = CALLSTATE_CALL_FAULT + 1;                        // 主叫方支持多方通话，被叫方发消息CALLSTATE_CALLEE_WAIT，表示被叫方目前正等待除主叫方外的其它通道中的主叫入群
    int CALLSTATE_CALL_BEGIN = CALLSTATE_CALLEE_WAIT + 1;                        // 呼叫开始向服务器进行呼叫
    int CALLSTATE_CALL_END = CALLSTATE_CALL_BEGIN + 1;                        // 呼叫结束，挂断电话会收到此状态消息
    int CALLSTATE_CALL_MEM_CHG = CALLSTATE_CALL_END + 1;                         // 呼叫过程中成员变化了
    int CALLSTATE_GET_CALL_INFO = CALLSTATE_CALL_MEM_CHG + 1;                    // 响应呼叫请求

    /**
     * sms 功能模块 支持功能函数参数
     */
    int SMS_STATE_SEND = 0x00000001;
    /**
     * Send is the bit 1, and receive is 1 << 1 = 2.
     */
    int SMS_STATE_RECV = SMS_STATE_SEND << 1;
    /**
     * Read is RECV + 1 = 3, the same bit pattern as SEND | RECV, rather than a third single bit.
     */
    int SMS_STATE_READ = SMS_STATE_RECV + 1;


    /**
     * CHANNEL成员状态
     */
    int CHANNEL_MEMBER_STATE_CALLING = 0X00000000;                                // 正在呼叫
    /**
     * Channel member states run from calling 0 to chat 8 in declaration order.
     */
    int CHANNEL_MEMBER_STATE_OFFLINE = CHANNEL_MEMBER_STATE_CALLING + 1;         // 未上线
    int CHANNEL_MEMBER_STATE_FORBIDEN = CHANNEL_MEMBER_STATE_OFFLINE + 1;        // 被禁播
    int CHANNEL_MEMBER_STATE_BUSY = CHANNEL_MEMBER_STATE_FORBIDEN + 1;            // 忙
    int CHANNEL_MEMBER_STATE_REJECT = CHANNEL_MEMBER_STATE_BUSY + 1;             // 拒绝呼叫
    int CHANNEL_MEMBER_STATE_CALL_TIME_OUT = CHANNEL_MEMBER_STATE_REJECT + 1;    // 呼叫超时
    int CHANNEL_MEMBER_STATE_ACCEPT = CHANNEL_MEMBER_STATE_CALL_TIME_OUT + 1;    // 接受呼叫
    int CHANNEL_MEMBER_STATE_LEAVE_CHANNEL = CHANNEL_MEMBER_STATE_ACCEPT + 1;    // 离开channel
    int CHANNEL_MEMBER_STATE_CHAT = CHANNEL_MEMBER_STATE_LEAVE_CHANNEL + 1;       // 聊天中

    /**
     * 用户注册完成，程序中断状态
     */
    int INTERRUPT_STATE_BEGIN = 0x01;
    /**
     * The interrupt states are 1 (begin) and 2 (end), so 0 is not one of them.
     */
    int INTERRUPT_STATE_END = INTERRUPT_STATE_BEGIN + 1;
    /**
     * 呼叫模块常量值
     */
    int CALL_MODULE_IDEX = 0x00000001;
    /**
     * Module codes start at 1, and the chain runs to CHATROOM_OFFLINE_INFO at 17. RANDOM_CHAT (2)
     * and RANDOM_MATCH (8) are separate values.
     */
    int CALL_MODULE_RANDOM_CHAT = CALL_MODULE_IDEX + 1;                           // 随机匹配
    int CALL_MODULE_RECOMMEND_BOY = CALL_MODULE_RANDOM_CHAT + 1;                  // 推荐男
    int CALL_MODULE_RECOMMEND_GIRL = CALL_MODULE_RECOMMEND_BOY + 1;               // 推荐女
    int CALL_MODULE_CALLLOG = CALL_MODULE_RECOMMEND_GIRL + 1;                     // 通话记录
    int CALL_MODULE_FRIEND = CALL_MODULE_CALLLOG + 1;                             // 通讯录 加好友
    int CALL_MODULE_SMS = CALL_MODULE_FRIEND + 1;                                 // 短信
    int CALL_MODULE_RANDOM_MATCH = CALL_MODULE_SMS + 1;           //随机匹配
    int CALL_MODULE_FRIEND_APPLY = CALL_MODULE_RANDOM_MATCH + 1;                     //添加好友
    int CALL_MODULE_GIFT_RANK_DETAIL = CALL_MODULE_FRIEND_APPLY + 1;        //礼物积分榜详细
    int CALL_MODULE_GIFT_RANK = CALL_MODULE_GIFT_RANK_DETAIL + 1;           //礼物积分榜
    int CALL_MODULE_GIFT_GIVE_RECORD = CALL_MODULE_GIFT_RANK + 1;           //礼物赠送记录
    int CALL_MODULE_GIFT_NOTIFICATION = CALL_MODULE_GIFT_GIVE_RECORD + 1;   //礼物播报
    int CALL_MODULE_CHATROOM_BROADCAST = CALL_MODULE_GIFT_NOTIFICATION + 1;
    int CALL_MODULE_GIFT_RECEIVE_DETAIL = CALL_MODULE_CHATROOM_BROADCAST + 1;
    int CALL_MODULE_SEARCH = CALL_MODULE_GIFT_RECEIVE_DETAIL + 1;                           // 搜索好友
    int CALL_MODULE_CHATROOM_OFFLINE_INFO = CALL_MODULE_SEARCH + 1;

    /**
     * These four values, 0 to 3, use two prefixes: ECBCT for the first and ECBAT for the rest.
     */
    int ECBCT_UNCLICK = 0;
    int ECBAT_CLICK = 1;
    int ECBAT_UPDATE = 2;
    int ECBAT_END = 3;

    /**
     * The two values are invisible 0 and visible 1.
     */
    int ECBVT_INVISIBLE = 0;
    int ECBVT_VISIBLE = 1;

    /**
     * The two values are enter 0 and leave 1.
     */
    int ENTER_BACKGROUND_TYPE_ENTER = 0;
    int ENTER_BACKGROUND_TYPE_LEAVE = 1;

    int EUSDT_AVOID_DISTURB = 1;

}
