/*
 * Exposes static entry points for login, sharing, group, notice, payment and push-tag calls. Each
 * one fetches the lazily created singleton and calls an instance method with the same arguments.
 * The instance methods pass those arguments on, in the same order, to a method of the
 * ITXMsdkJPListener given to setListener, and they do nothing when no listener is set. Query-style
 * calls return the listener's answer, or false or an empty string when there is none. The listener
 * lives in the single shared instance, so it must be registered before any static call has an
 * effect. Calls made before then are dropped, not queued.
 */
package com.solletor.cloud;

public class TXMsdkJPManager {

	/**
	 * Holds the one manager. It stays null until the first GetInstance call creates it.
	 */
	private static TXMsdkJPManager instance = null;

	/**
	 * Private, so GetInstance is the only way to get a manager and all callers share one listener
	 * slot.
	 */
	private TXMsdkJPManager() {
	}

	/**
	 * Builds the manager on the first call and returns that same object on every later call. A
	 * listener set through any reference is therefore seen by every static wrapper below.
	 */
	public static TXMsdkJPManager GetInstance() {
		if (instance == null) {
			instance = new TXMsdkJPManager();
		}
		return instance;
	}

	/**
	 * The only receiver of forwarded calls. While it is null, void calls return without effect and
	 * query calls return their defaults.
	 */
	private ITXMsdkJPListener listener = null;

	/**
	 * Replaces any earlier listener. Passing null returns the manager to its do-nothing defaults.
	 */
	public void setListener(ITXMsdkJPListener listener) {
		this.listener = listener;
	}

	// 初始化
	public static void init_msdk() {
        // Goes through GetInstance, so the first static call of any kind also creates the manager.
        TXMsdkJPManager.GetInstance().initMsdk();
    }
    
	// 登录
    public static void login(int type) {
        // The type value is not checked here; it reaches listener.onCode through login3.
        TXMsdkJPManager.GetInstance().login3(type);
    }

	// 退出登陆
    public static void login_out() {
        // Ends in listener.onLogout through loginOut, with no arguments.
        TXMsdkJPManager.GetInstance().loginOut();
    }

	// 切换用户
    public static boolean switch_user(boolean cleanCache) {
        // Returns the listener's setEnabled answer, or false when no listener is registered.
        return TXMsdkJPManager.GetInstance().switchUser(cleanCache);
    }

	// 刷新微信 token
    public static void refresh_wx_token() {
        // Reaches listener.onResume. No token is read or kept on this side.
        TXMsdkJPManager.GetInstance().refreshWxToken();
    }
    
    // 设置权限类型
    public static void set_permission(int permission_type) {
    	// The permission type ends up as the argument of listener.onErrorCode.
    	TXMsdkJPManager.GetInstance().setPermission(permission_type);
    }

	// 通过平台 type 获取安装状态
    public static boolean is_platform_installed(int type) {
    	// Returns false when no listener is registered, so that result alone does not tell "not
    	// installed" apart from "no listener".
    	return TXMsdkJPManager.GetInstance().isPlatformInstalled(type);
    }

    public static void on_recv_save_data(final String parameters) {
        // The parameters string is handed unchanged to listener.onLogin.
        TXMsdkJPManager.GetInstance().onRecvSaveData(parameters);
    }
    
    public static String get_login_record() {
    	// Returns listener.getChannelId(), or a new empty string when no listener is set.
    	return TXMsdkJPManager.GetInstance().getLoginRecord();
    }
	
	// 获取域名对应的 IP 地址
    public static String domain_to_ip(final String domain) {
    	// Without a listener this returns an empty string instead of an address. With one, it
    	// returns whatever listener.getConfig gives for the domain.
    	return TXMsdkJPManager.GetInstance().domainToIp(domain);
    }
    
	public static void tss_set_user_info(int user_id, String user_name, int power, String vip_level) {
		// The four values reach listener.onDetailedStatus in this order.
		TXMsdkJPManager.GetInstance().tssSetUserInfo(user_id, user_name, power, vip_level);
	}
	
	public static void send_to_weixin(final String text, final String image, final String link_url, final String push_text, final String title) {
		// Arguments travel by position. The instance method names its second and fifth parameters
		// photo_name and img_data, but they carry image and title from here into onQuintResult.
		TXMsdkJPManager.GetInstance().sendToWeixin(text, image, link_url, push_text, title);
	}
	
	public static void send_to_weixin_with_photo(int share_flag, final String photo_name, final String img_data) {
		// Forwarded to listener.onTaggedMessage as share flag, photo name and image data.
		TXMsdkJPManager.GetInstance().sendToWeixinWithPhoto(share_flag, photo_name, img_data);
	}

	public static void send_to_weixin_with_photo_ex(int share_flag, final String text, final String photo_name, final String title, final String push_text) {
		// The five values reach listener.onExtendedMessage in the order given here.
		TXMsdkJPManager.GetInstance().sendToWeixinWithPhotoEx(share_flag, text, photo_name, title, push_text);
	}
	
	public static void send_to_weixin_with_url(int share_type, final String title, final String desc, final String url, final String tag, final String photo_name, final String local_photo) {
		// Meaning follows position. For example, title lands in the instance parameter named url
		// and local_photo in the one named open_id, and onRoleInfo receives them in this call's
		// order.
		TXMsdkJPManager.GetInstance().sendToWeixinWithUrl(share_type, title, desc, url, tag, photo_name, local_photo);
	}
	
	public static void send_to_wx_game_friend(final String openid, final String extinfo, final String title, final String desc, final String messageext, final String medi_tag_name) {
		// The six strings pass by position to onSextResult. For example, extinfo fills the
		// instance's title slot and medi_tag_name fills its context slot.
		TXMsdkJPManager.GetInstance().sendToWxGameFriend(openid, extinfo, title, desc, messageext, medi_tag_name);
	}

	public static void send_to_qq_game_friend(int share_flag, final String openid, final String title, final String desc, final String url, final String json_req, final String context, final String product_order) {
		// The eight arguments keep their names and order all the way down to
		// listener.onServerInfo.
		TXMsdkJPManager.GetInstance().sendToQqGameFriend(share_flag, openid, title, desc, url, json_req, context, product_order);
	}
	
	// QQ 请求个人信息
	public static void query_qq_my_info() {
		// Routed to listener.onDestroy, with no data passed.
		TXMsdkJPManager.GetInstance().queryQqMyInfo();
	}
	
	// QQ 查询好友信息
	public static void query_qq_game_friends_info() {
		// Routed to listener.onInitDone, with no data passed.
		TXMsdkJPManager.GetInstance().queryQqGameFriendsInfo();
	}
	
	// QQ 查询群信息
	public static void query_qq_group_info(final String openid, final String group_list) {
		// The open id and group list become the two arguments of listener.onPairResult.
		TXMsdkJPManager.GetInstance().queryQqGroupInfo(openid, group_list);
	}
	
	// QQ 加入群
	public static void join_qq_group(final String group_key) {
		// The group key is forwarded to listener.onRestart.
		TXMsdkJPManager.GetInstance().joinQqGroup(group_key);
	}
	
	// QQ 拉取群 key
	public static void query_qq_group_key(final String group_list) {
		// The group list string is forwarded to listener.onStop.
		TXMsdkJPManager.GetInstance().queryQqGroupKey(group_list);
	}
	
	// WeChat 查询个人信息
	public static void query_wx_my_info() {
		// Routed to listener.onStart, with no arguments.
		TXMsdkJPManager.GetInstance().queryWxMyInfo();
	}
	
	// WeChat 查询好友信息
	public static void query_wx_game_friends_info() {
		// Routed to listener.onHide, with no arguments.
		TXMsdkJPManager.GetInstance().queryWxGameFriendsInfo();
	}
	
	public static void query_wx_group_info(final String member_list, final String group_list) {
		// Reaches listener.onCheck. The instance side names these two values enc_group_id and
		// group_type.
		TXMsdkJPManager.GetInstance().queryWxGroupInfo(member_list, group_list);
	}
	
	// WeChat 发送消息到群
	public static void send_to_wx_group(int swidth, int sheight, final String txt, final String pic_file_name, final String title, final String tag_name, final String receiver_open_id, final String receiver_opsrc, final String msg_ext) {
		// The nine values go to listener.reportPurchaseEvent by position. The instance parameter
		// names differ from these, so txt, for example, arrives in the slot called pic_file_name.
		TXMsdkJPManager.GetInstance().sendToWxGroup(swidth, sheight, txt, pic_file_name, title, tag_name, receiver_open_id, receiver_opsrc, msg_ext);
	}
	
	// QQ 绑定群
	public static void bind_qq_group(final String binding_token, final String open_ids, final String title, final String msg) {
		// The four strings reach listener.onQuadResult in this order.
		TXMsdkJPManager.GetInstance().bindQqGroup(binding_token, open_ids, title, msg);
	}
	
	// QQ 解绑群
	public static void unbind_qq_group(final String binding_token, final String open_ids) {
		// The token and open ids become the arguments of listener.onPairEvent.
		TXMsdkJPManager.GetInstance().unbindQqGroup(binding_token, open_ids);
	}
	
	// WeChat 加入群
	public static void join_wx_group(final String group_key, final String group_uin) {
		// The key and uin reach listener.onCompare, whose instance-side parameters are called
		// enc_group_id and group_type.
		TXMsdkJPManager.GetInstance().joinWxGroup(group_key, group_uin);
	}

	public static void create_wx_group(final String recv_openid, final String recv_opsrc, final String group_name) {
		// Forwarded to listener.onTripleResult in the same order.
		TXMsdkJPManager.GetInstance().createWxGroup(recv_openid, recv_opsrc, group_name);
	}

	// 打开 WeChat deep link
	public static void open_wx_deep_link(final String deep_link) {
		// The link string is handed to listener.onPause.
		TXMsdkJPManager.GetInstance().openWxDeepLink(deep_link);
	}

	public static void send_to_qq_with_photo(int share_flag, final String photo_name) {
		// The flag and photo name reach listener.onStatusChanged.
		TXMsdkJPManager.GetInstance().sendToQqWithPhoto(share_flag, photo_name);
	}

	public static void send_to_qq(int share_flag, final String title, final String push_text, final String static_url, final String other_url) {
		// The last three arguments arrive in instance parameters named digest, target_url and
		// image_data, and go on to onCodeDetails in that order.
		TXMsdkJPManager.GetInstance().sendToQq(share_flag, title, push_text, static_url, other_url);
	}

	public static void open_url(final String url) {
		// The URL is forwarded to listener.onFocus.
		TXMsdkJPManager.GetInstance().openUrl(url);
	}

	// 获取公告数据
	public static String get_notice_data(int catagory, final String is_show_authorize) {
		// Returns listener.getMessageByCode for the category and flag string, or an empty string
		// when no listener is set.
		return TXMsdkJPManager.GetInstance().getNoticeData(catagory, is_show_authorize);
	}

	// 显示公告
	public static void show_notice(int catagory, final String json_info) {
		// The category and JSON text reach listener.onCodeMessage.
		TXMsdkJPManager.GetInstance().showNotice(catagory, json_info);
	}

	// 隐藏公告
	public static void hide_scroll_notice() {
		// Routed to listener.onReset, with no arguments.
		TXMsdkJPManager.GetInstance().hideScrollNotice();
	}

	/**
	 * The thirteen strings reach listener.onFullPurchaseExt in this order.
	 */
	public static void launch_mp_save_currency_view(
			String offer_id,
			String open_id,
			String open_key,
			String session_id,
			String ts,
			String zone_id,
			String pf,
			String pf_key,
			String currency_balance,
			String save_value,
			String acc_info,
			String context,
			String product_order) {
        TXMsdkJPManager.GetInstance().launchMpSaveCurrencyView(
				offer_id,
				open_id,
				open_key,
				session_id,
				ts,
				zone_id,
				pf,
				pf_key,
				currency_balance,
				save_value,
				acc_info,
				context,
				product_order);
	}
	
	/**
	 * The twelve strings reach listener.onFullPurchase unchanged.
	 */
	public static void launch_mp_save_goods_view(
			String offer_id,
			String open_id,
			String open_key,
			String session_id,
			String ts,
			String zone_id, 
			String pf,
			String pf_key,
			String goods_id,
			String goods_num,
			String acc_info,
			String context) {
        TXMsdkJPManager.GetInstance().launchMpSaveGoodsView(
				offer_id,
				open_id,
				open_key,
				session_id,
				ts,
				zone_id, 
				pf,
				pf_key,
				goods_id,
				goods_num,
				acc_info,
				context);
	}
	
	/**
	 * One of two launch_open_service_view overloads. Java picks between them by argument count: 13
	 * here, 15 in the other. This one ends at listener.onPurchaseWithFlag.
	 */
	public static void launch_open_service_view(
			String offer_id,
			String open_id,
			String open_key,
			String session_id,
			String ts,
			String zone_id,
			String pf,
			String pf_key,
			String goods_id,
			String goods_num,
			String acc_info,
			boolean hide_close,
			String context) {
        TXMsdkJPManager.GetInstance().launchOpenServiceView(
				offer_id,
				open_id,
				open_key,
				session_id,
				ts,
				zone_id,
				pf,
				pf_key,
				goods_id,
				goods_num,
				acc_info,
				hide_close,
				context);
	}

	/**
	 * The 15-argument overload, carrying the auto-pay fields. It is forwarded to
	 * listener.onFullCallback.
	 */
	public static void launch_open_service_view(
			String offer_id,
			String open_id,
			String open_key,
			String session_id,
			String ts,
			String zone_id,
			String pf,
			String pf_key,
			String goods_id,
			boolean auto_pay_auth,
			String auto_pay_desc,
			int auto_pay_price_ratio,
			boolean is_hide_autopay_item,
			String context,
			String product_order) {
		TXMsdkJPManager.GetInstance().launchOpenServiceView(
				offer_id,
				open_id,
				open_key,
				session_id,
				ts,
				zone_id,
				pf,
				pf_key,
				goods_id,
				auto_pay_auth,
				auto_pay_desc,
				auto_pay_price_ratio,
				is_hide_autopay_item,
				context,
				product_order);
	}

    /**
     * Note the order: context comes before hide_close here and stays that way in
     * listener.onPayFlag.
     */
    public static void launch_save_currency_view_ex(
			String offer_id,
			String open_id,
			String open_key,
			String session_id,
			String ts,
			String zone_id,
			String pf,
			String pf_key,
			String context,
			boolean hide_close) {
        TXMsdkJPManager.GetInstance().launchSaveCurrencyViewEx(
				offer_id,
				open_id,
				open_key,
				session_id,
				ts,
				zone_id,
				pf,
				pf_key,
				context,
				hide_close);
	}
	
	/**
	 * The eight session fields go to listener.onOrderInfo.
	 */
	public static void launch_save_currency_view(
		String offer_id,
		String open_id,
		String open_key,
		String session_id,
		String ts,
		String zone_id, 
		String pf,
		String pf_key) {
		TXMsdkJPManager.GetInstance().launchSaveCurrencyView(
			offer_id,
			open_id,
			open_key,
			session_id,
			ts,
			zone_id, 
			pf,
			pf_key);
	}

	/**
	 * The unit string is forwarded to listener.onExit.
	 */
	public static void set_prop_unit(final String unit) {
		TXMsdkJPManager.GetInstance().setPropUnit(unit);
	}
	
	/**
	 * It has the same eight parameters as launch_save_currency_view but ends at a different
	 * listener method, onOctetEvent.
	 */
	public static void launch_save_goods_view(
			final String offer_id,
			final String open_id,
			final String open_key,
			final String session_id,
			final String ts,
			final String zone_id, 
			final String pf,
			final String pf_key) {
		TXMsdkJPManager.GetInstance().launchSaveGoodsView(
			offer_id,
			open_id,
			open_key,
			session_id,
			ts,
			zone_id, 
			pf,
			pf_key);
	}

	/**
	 * Takes a signature and timestamp instead of an open key and session id, and passes all eleven
	 * values to listener.onPayFlagExt.
	 */
	public static void launch_save_goods_view_without_token(
			final String offer_id,
			final String open_id,
			final String goods_id,
			final String goods_num,
			final String zone_id,
			final String signature,
			final String time_stamp,
			final String order_id,
			final String currency_type,
			boolean hide_close,
			String context) {
		TXMsdkJPManager.GetInstance().launchSaveGoodsViewWithoutToken(
			offer_id,
			open_id,
			goods_id,
			goods_num,
			zone_id,
			signature,
			time_stamp,
			order_id,
			currency_type,
			hide_close,
			context);
	}
	
	/**
	 * Returns listener.getUserId(), or an empty string when no listener is set.
	 */
	public static String get_appId_info() {
		return TXMsdkJPManager.GetInstance().getAppIdInfo();
	}
	
	// 提交玩家反馈
	public static void feed_back(final String user_info) {
		// The user info string goes to listener.onShow.
		TXMsdkJPManager.GetInstance().feedBack(user_info);
	}
	
	// 注册信鸽
	public static void xg_register(final String user_id) {
		// The user id is forwarded to listener.onUpdate.
		TXMsdkJPManager.GetInstance().xgRegister(user_id);
	}
	
	// 信鸽自定义标签
	public static void xg_set_tag(final String tag) {
		// The tag is forwarded to listener.onNotify.
		TXMsdkJPManager.GetInstance().xgSetTag(tag);
	}
	
	// 获取信鸽的 token 值
	public static String get_xg_token() {
		// Returns listener.getVersion(), or an empty string when no listener is set.
		return TXMsdkJPManager.GetInstance().getXgToken();
	}
	
	// 信鸽删除标签
	public static void xg_delete_tag(final String tag) {
		// The tag is forwarded to listener.onMessageReceived.
		TXMsdkJPManager.GetInstance().xgDeleteTag(tag);
	}
	
    public void initMsdk() { 
    	
	}
	
	// 设置权限类型
    public void setPermission(int permission_type) {
    	// The same null guard used by every forwarding method below, so a missing listener never
    	// causes a NullPointerException here.
    	if (listener != null) {
    		listener.onErrorCode(permission_type);
    	}
    }
	
	// WeChat 发送消息到群
	public void sendToWxGroup(int share_flag, int item_source, final String pic_file_name, final String text, final String pic_hash_value, final String flag_or_token, final String message_ext, final String group_name, final String media_tag_name) {
		if (listener != null) {
			listener.reportPurchaseEvent(
					share_flag, item_source,
					pic_file_name,
					text,
					pic_hash_value,
					flag_or_token,
					message_ext,
					group_name,
					media_tag_name);
		}
	}

	public void sendToQqWithPhoto(int share_flag, final String photo_name) {
		if (listener != null) {
			listener.onStatusChanged(share_flag, photo_name);
		}
	}

	public void tssSetUserInfo(int user_id, final String user_name, int power, final String vip_level) {
		if (listener != null) {
			listener.onDetailedStatus(user_id, user_name, power, vip_level);
		}
	}

	public void sendToWeixinWithPhoto(int share_flag, final String photo_name, final String img_data) {
		if (listener != null) {
			listener.onTaggedMessage(share_flag, photo_name, img_data);
		}
	}
	
	public void sendToWeixinWithPhotoEx(int share_flag, final String text, final String photo_name, final String title, final String push_text) {
		if (listener != null) {
			listener.onExtendedMessage(share_flag, text, photo_name, title, push_text);
		}
	}

	public void sendToWeixinWithUrl(int share_flag, final String url, final String title, final String desc, final String tag, final String thumb_url, final String open_id) {
		if (listener != null) {
			listener.onRoleInfo(share_flag, url, title, desc, tag, thumb_url, open_id);
		}
	}
	
	public void sendToQqGameFriend(int share_flag, final String openid, final String title, final String desc, final String url, final String json_req, final String context, final String product_order) {
		if (listener != null) {
			listener.onServerInfo(share_flag, openid, title, desc, url, json_req, context, product_order);
		}
	}
	
	public void onRecvSaveData(final String parameters) {
		if (listener != null) {
			listener.onLogin(parameters);
		}
	}
	
	// QQ 查询群信息
	public void queryQqGroupInfo(final String open_id, final String group_list) {
		if (listener != null) {
			listener.onPairResult(open_id, group_list);
		}
	}
	
	public void createWxGroup(final String recv_openid, final String recv_opsrc, final String group_name) {
		if (listener != null) {
			listener.onTripleResult(recv_openid, recv_opsrc, group_name);
		}
	}
	
	// QQ 绑定群
	public void bindQqGroup(final String biding_token, final String open_ids, final String title, final String msg) {
		if (listener != null) {
			listener.onQuadResult(biding_token, open_ids, title, msg);
		}
	}
	
	public void sendToWeixin(final String text, final String photo_name, final String link_url, final String push_text, final String img_data) {
		if (listener != null) {
			listener.onQuintResult(text,photo_name, link_url, push_text, img_data);
		}
	}
	
	public void sendToWxGameFriend(final String open_id, final String title, final String desc, final String message_ext, final String media_tag_name, final String context) {
		if (listener != null) {
			listener.onSextResult(open_id, title, desc, message_ext, media_tag_name, context);
		}
	}

	public void launchSaveCurrencyView(
			String offerId,
			String openId,
			String openKey,
			String sessionId,
			String ts,
			String zoneId, 
			String pf,
			String pfKey) {
		if (listener != null) {
			listener.onOrderInfo(
					offerId,
					openId,
					openKey,
					sessionId,
					ts,
					zoneId, 
					pf,
					pfKey);
		}
	}
	
	public void launchMpSaveGoodsView(
			String offer_id,
			String open_id,
			String open_key,
			String session_id,
			String ts,
			String zone_id,
			String pf,
			String pf_key,
			String goods_id,
			String goods_num,
			String acc_info,
			String context) {
		if (listener != null) {
			listener.onFullPurchase(
					offer_id,
					open_id,
					open_key,
					session_id,
					ts,
					zone_id,
					pf,
					pf_key,
					goods_id,
					goods_num,
					acc_info,
					context);
		}
	}
	
	public void launchMpSaveCurrencyView(
			String offer_id,
			String open_id,
			String open_key,
			String session_id,
			String ts,
			String zone_id,
			String pf,
			String pf_key,
			String currency_balacne,
			String save_value,
			String acc_info,
			String context,
			String product_order) {
		if (listener != null) {
			listener.onFullPurchaseExt(
					offer_id,
					open_id,
					open_key,
					session_id,
					ts,
					zone_id,
					pf,
					pf_key,
					currency_balacne,
					save_value,
					acc_info,
					context,
					product_order);
		}
	}
	
	public void launchOpenServiceView(
			String offerId,
			String openId,
			String openKey,
			String sessionId,
			String ts,
			String zoneId, 
			String pf,
			String pfKey,
			String goodsId,
			String goodsNum, 
			String accInfo,
			boolean hideClose,
			String context ) {
		if (listener != null) {
			listener.onPurchaseWithFlag(
					offerId,
					openId,
					openKey,
					sessionId,
					ts,
					zoneId, 
					pf,
					pfKey,
					goodsId,
					goodsNum, 
					accInfo,
					hideClose,
					context);
		}
	}
	
	public void launchSaveCurrencyViewEx(
			String offerId,
			String openId,
			String openKey,
			String sessionId,
			String ts,
			String zoneId, 
			String pf,
			String pfKey,
			String context,
			boolean hideClose) {
		if (listener != null) {
			listener.onPayFlag(
					offerId,
					openId,
					openKey,
					sessionId,
					ts,
					zoneId, 
					pf,
					pfKey,
					context,
					hideClose);
		}
	}
	
	public void launchSaveGoodsViewWithoutToken(
			String offer_id,
			String open_id,
			String goods_id,
			String goods_num,
			String zone_id,
			String signature,
			String time_stamp,
			String order_id,
			String currency_type,
			boolean hide_close,
			String context) {
		if (listener != null) {
			listener.onPayFlagExt(
					offer_id,
					open_id,
					goods_id,
					goods_num,
					zone_id,
					signature,
					time_stamp,
					order_id,
					currency_type,
					hide_close,
					context);
		}
	}
	
	public void launchOpenServiceView(String offerId, String openId,
			String openKey, String sessionId, String ts, String zoneId,
			String pf, String pfKey, String goodsId, boolean auto_pay_auth,
			String auto_pay_desc, int auto_pay_price_ratio,
			boolean is_hide_autopay_item, String context, String product_order) {
		if (listener != null) {
			listener.onFullCallback(
					offerId, openId,
					openKey, sessionId, ts, zoneId, pf, pfKey, goodsId, auto_pay_auth,
					auto_pay_desc, auto_pay_price_ratio,
					is_hide_autopay_item, context, product_order);
		}
	}
	
	// 切换帐号
	public boolean switchUser(boolean cleanCache) {
		// Starts as false so that a missing listener reports failure to the caller.
		boolean ret = false;
		if (listener != null) {
			ret = listener.setEnabled(cleanCache);
    	}
		return ret;
	}
	
	public String getLoginRecord() {
		// The new String() fallback gives callers an empty, non-null string when no listener is
		// registered.
		if (listener != null) 
			return listener.getChannelId();
		else
			return new String();
	}

	public String domainToIp(final String domain) {
		if (listener != null) 
			return listener.getConfig(domain);
		else
			return new String();
	}

	// 取消绑定群
	public void unbindQqGroup(final String binding_token, final String open_ids) {
		if (listener != null) {
			listener.onPairEvent(binding_token, open_ids);
		}
	}

	public void launchSaveGoodsView(
			String offerId,
			String openId,
			String openKey,
			String sessionId,
			String ts,
			String zoneId, 
			String pf,
			String pfKey) {
		if (listener != null) {
			listener.onOctetEvent(
					offerId,
					openId,
					openKey,
					sessionId,
					ts,
					zoneId, 
					pf,
					pfKey);
		}
	}

	// 登录
	public void login3(int type) {
    	if (listener != null) listener.onCode(type);
    }
	
	// 显示公告
	public void showNotice(int type, final String jsonInfo) {
		if (listener != null) 
			listener.onCodeMessage(type, jsonInfo);
	}
	
	public void sendToQq(int type, final String title, final String digest, final String target_url, final String image_data) {
		if (listener != null) 
			listener.onCodeDetails(type, title, digest, target_url, image_data);
	}
	
	public void loginOut() {
    	if (listener != null) 
    		listener.onLogout();
    }

	public void setPropUnit(final String unit) {
		if (listener != null) listener.onExit(unit);
	}

	// WeChat 加入群
	public void joinWxGroup(final String enc_group_id, final String group_type) {
		if (listener != null) {
			listener.onCompare(enc_group_id, group_type);
		}
	}
	
	// 获取平台的安装状态
	public boolean isPlatformInstalled(int type) {
		// The boolean answer comes straight from listener.isCodeValid.
		if (listener != null)
			return listener.isCodeValid(type);
		else
			return false;
	}
	
	// 获取公告信息
	public String getNoticeData(int catagory, final String is_show_authorize) {
		if (listener != null) {
			return listener.getMessageByCode(catagory, is_show_authorize);
		}
		// Reached only when no listener is set.
		return new String();
	}
	
	// 刷新 WeChat token
	public void refreshWxToken() {
		if (listener != null) {
			listener.onResume();
		}
	}

	// 打开 WeChat deep link
	public void openWxDeepLink(final String deep_link) {
		if (listener != null) {
			listener.onPause(deep_link);
		}
	}

	// 查询 WeChat 群信息
	public void queryWxGroupInfo(final String enc_group_id, final String group_type) {
		if (listener != null) {
			listener.onCheck(enc_group_id, group_type);
		}
	}

	public String getAppIdInfo() {
		// Defaults to an empty string and is overwritten only when a listener supplies a value.
		String result = new String();
		if (listener != null) {
			result = listener.getUserId();
		}
		return result;
	}

	// 提交玩家反馈
	public void feedBack(final String user_info) {
		if (listener != null) {
			listener.onShow(user_info);
		}
	}

	public void queryQqGameFriendsInfo() {
		if (listener != null) {
			listener.onInitDone();
		}
	}

	public void openUrl(final String target_url) {
		if (listener != null) {
			listener.onFocus(target_url);
		}
	}

	public void queryWxGameFriendsInfo() {
		if (listener != null) {
			listener.onHide();
		}
	}

	public void queryQqGroupKey(final String group_list) {
		if (listener != null) {
			listener.onStop(group_list);
		}
	}

	public void queryQqMyInfo() {
		if (listener != null) {
			listener.onDestroy();
		}
	}

	public void joinQqGroup(final String group_key) {
		if (listener != null) {
			listener.onRestart(group_key);
		}
	}

	public void queryWxMyInfo() {
		if (listener != null) {
			listener.onStart();
		}
	}

	public void xgRegister(final String user_id) {
		if (listener != null) {
			listener.onUpdate(user_id);
		}
	}

	public void hideScrollNotice() {
		if (listener != null) {
			listener.onReset();
		}
	}

	public void xgSetTag(final String tag) {
		if (listener != null) {
			listener.onNotify(tag);
		}
	}

	public String getXgToken() {
		// Same pattern as getAppIdInfo: empty unless the listener is set, then whatever getVersion
		// returns.
		String result = new String();
		if (listener != null) result = listener.getVersion();
		return result;
	}

	public void xgDeleteTag(final String tag) {
		if (listener != null) {
			listener.onMessageReceived(tag);
		}
	}
}
