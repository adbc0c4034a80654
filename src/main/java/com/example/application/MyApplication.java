/*
 * Configures app-wide libraries when the process starts and keeps process-wide state in static
 * fields. onCreate records the instance for getContext. It then sets up HTTP, image loading,
 * analytics and sharing keys, key-value storage and toasts, and finally the instant-messaging SDK
 * with vendor push channels and custom notification text. The static map behind put, get and
 * remove passes objects between screens. The static flags and the enterprise holder keep the
 * current user, project and enterprise context for other classes to read and set.
 */
package com.example.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;

import com.example.auth.AuthImageDownloader;
import com.example.auth.GetMenuAuth;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.enterprise.GlobalEnterprise;
import com.example.tjhd.mqtt.MQTTHelper;
import com.example.tjhd.yunxin.CustomMessageFilter;
import com.example.utils.EmojiUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.heytap.msp.push.HeytapPushManager;
import com.hihonor.push.sdk.HonorPushClient;
import com.hjq.toast.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mmkv.MMKV;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

	private static MyApplication mApplication;

	/**
	 * Insertion-ordered map shared by the static put, get and remove; values stay until they are
	 * removed or the process ends.
	 */
	private static Map<String, Object> datas = new LinkedHashMap<String, Object>();

	public static MMKV mkvData;

	/**
	 * 权限
	 */
	public static Map<String, GetMenuAuth> mGetMenu = new LinkedHashMap<String, GetMenuAuth>();

	/**
	 * 是否是招标管理
	 */
	public static boolean isBidManagement=false ;

	public boolean isDownload () {
		return download;
	}

	public void setDownload ( boolean download ) {
		this.download = download;
	}

	public static boolean isPasswordLevel = false; //是否是设置了加密项目

	private boolean download;//标识接口是否返回文件

	public static int isEnterpriseBacklog= 0 ;//企业库
	public static String global_project_idBacklog="";//当前项目id
	public static boolean isBacklogBid = false; //是否是待办进来的投标报名验证
	public static boolean backlogOperationSuccess = false; //是否是待办操作成功返回

    public static String DataManagementAuth="";//资料管理权限
    public static String DataManagementGlobal_project_id="";//资料管理id

	public static MQTTHelper mqttHelper; //mqtt


	public static GlobalEnterprise mGlobalEnterprise; //使用那个切换后企业信息

	public static String downloadApkUrl;
	public static boolean FROMNOTIFICATION=false; //从通知栏跳转标识
	/**
	 * Runs in every process that creates the application, but the message filter and vendor push
	 * clients are set up only in the main process.
	 */
	private void initYunXin(){
		NIMClient.init(this, loginInfo(), options());

		//消息过滤
		// 进程独立的，只在主进程执行即可
		if(NIMUtil.isMainProcess(this)){
			registerMessageFilter();//如果需要在SDK处理assist通道的消息，那么请在注册消息到达监听前注册MsgService的消息过滤器。
			HeytapPushManager.init(this, true);//OPPO通道
			HonorPushClient.getInstance().init(getApplicationContext(), true);
		}
	}



	private void registerMessageFilter() {
		CustomMessageFilter filter = new CustomMessageFilter();
		NIMClient.getService(MsgService.class).registerIMMessageFilter(filter);
	}
	private LoginInfo loginInfo() {
		return null;
	}

	/**
	 * Builds the options handed to NIMClient.init: a storage root under the app folder, the vendor
	 * push config, team and session read receipts, and the notification text builder.
	 */
	private SDKOptions options() {

		// Builds the notification text for each message type as the sender nickname plus a label.
		// For custom messages the attachment is parsed as JSON and its custom_type picks the
		// label; for example, custom_type order gives nick:[单据消息], and quote shows the content
		// field. Unknown custom types give an empty string, while unlisted message types fall to
		// default and give null.
		MessageNotifierCustomization customization = new MessageNotifierCustomization() {
			@Override
			public String makeNotifyContent(String nickName, IMMessage message) {
				String nick = message.getFromNick();
				switch (message.getMsgType()) {
					case text:
						return nick + ":" + message.getContent();
					case image:
						return nick + ":[图片消息]";
					case video:
						return nick + ":[视频消息]";
					case audio:
						return nick + ":[语音消息]";
					case file:
						return nick + ":[文件消息]";
					case custom:
						JSONObject object = null;
						try {
							object = new JSONObject( message.getAttachStr() );
						} catch (JSONException e) {
						}
						String type = Utils_Json.getStrVal(object, "custom_type");
						if(type.equals("sku")){
							return nick + ":[商品消息]";
						}else if(type.equals("mall_order") || type.equals("customized_order") ){
							return nick + ":[订单消息]";
						}else if(type.equals("revoke")){
							return nick + ":[撤回消息]";
						}else if(type.equals("img")){
							return nick + ":[图片消息]";
						}else if(type.equals("order")){
							return nick + ":[单据消息]";
						}else if (type.equals("quote")){
							return nick + ":" + Utils_Json.getStrVal(object, "content");
						}else {
							return "";
						}
					default:
						return null;
				}
			}
			@Override
			public String makeCategory(IMMessage message) {
				return null;
			}
			@Override
			public String makeRevokeMsgTip(String revokeAccount, IMMessage item) {
				return null;
			}
			@Override
			public String makeTicker(String account, IMMessage message) {
				return null;
			}
		};
		// 配置 APP 保存图片/语音/文件/log等数据的目录
		SDKOptions options = new SDKOptions();
		options.sdkStorageRootPath = Util.getTJHDFolderPath();

		//混合推送证书
		MixPushConfig config = new MixPushConfig();
		config.vivoCertificateName = "唐吉e装-VIVO";//vivo证书名称
		config.oppoAppId = "YOUR_OPPO_APP_ID";
		config.oppoAppKey = "YOUR_OPPO_APP_KEY";
		config.oppoAppSercet = "YOUR_OPPO_APP_SECRET";
		config.oppoCertificateName = "唐吉e装-OPPO";//oppo证书名称
		config.hwAppId = "YOUR_HUAWEI_APP_ID";
		config.hwCertificateName = "唐吉e装-华为";//华为证书名称
		config.xmAppId = "YOUR_XIAOMI_APP_ID";
		config.xmAppKey = "YOUR_XIAOMI_APP_KEY";
		config.xmCertificateName = "唐吉e装-小米";//小米证书名称
		config.honorCertificateName = "唐吉e装-荣耀";
		options.mixPushConfig = config;
		options.enableTeamMsgAck = true;//使用己读功能（未读消息后显示已读与未读）
		options.sessionReadAck = true;
		options.messageNotifierCustomization = customization;
		return options;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getContext() {

		return mApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mqttHelper = new MQTTHelper();
		// Must be set before the emoji thread below starts, because that thread reads it through
		// getContext.
		mApplication = this;
		download = false;
		// 招标单位员工：登录时随用户信息保存
		isBidManagement = Utils_Sp.getUserInfo(this, "is_bid_management").equals("1");

		//网络请求框架配置
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10000L, TimeUnit.MILLISECONDS)
				.readTimeout(10000L, TimeUnit.MILLISECONDS)
				.build();
		// Registers a client with 10-second connect and read timeouts as the shared client of
		// OkHttpUtils.
		OkHttpUtils.initClient(okHttpClient);

		/*---------开始ImageLoader的初始化配置-------*/
		//设置图片的显示选项
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_stub)
				.showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_error)
				.cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true)
				.build();
		//设置inmageloader的配置参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(3)
				.defaultDisplayImageOptions(options)
				.discCacheSize(50*1024*1024)
				.discCacheFileCount(50)//缓存的文件数量
				.writeDebugLogs()//debug
				.imageDownloader(new AuthImageDownloader(this, 5000, 5000))
				.build();

		// The disk cache is capped at 50*1024*1024 = 52,428,800 bytes and 50 files. Images skip
		// the memory cache and are decoded as RGB_565, which uses 2 bytes per pixel against 4 for
		// ARGB_8888.
		ImageLoader.getInstance().init(config);


		if(Build.VERSION.SDK_INT>=24){//检查版本是否必要处理。根据版本决定是否需要加代码
			// Builds a VM policy with no checks enabled and installs it on API 24 and above,
			// replacing any VM policy set earlier.
			StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
			StrictMode.setVmPolicy(policy);
		}
		UMConfigure.preInit(this,"YOUR_UMENG_APPKEY","umeng");//友盟key
		//微信 appid appsecret
		PlatformConfig.setWeixin("YOUR_WEIXIN_APPID", "YOUR_WEIXIN_APPSECRET");
		PlatformConfig.setWXFileProvider("com.example.tjhd.fileprovider");
		PlatformConfig.setQQZone("YOUR_QQ_APPID", "YOUR_QQ_APPKEY");
		PlatformConfig.setQQFileProvider("com.example.tjhd.fileprovider");
		Tencent.setIsPermissionGranted(true);
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APPKEY", "YOUR_WEIBO_APPSECRET", "http://sns.whalecloud.com");
		PlatformConfig.setSinaFileProvider("com.example.tjhd.fileprovider");
        // Reads the emoji JSON on a background thread so startup does not wait for it; an
        // IOException is ignored.
        new Thread(){
            @Override
            public void run () {
                super.run();
                try {
					EmojiUtils.readJson(MyApplication.getContext());
				} catch (IOException e) {
                }
            }
        }.start();

		// MMKV.initialize has to run before defaultMMKV, which depends on the storage root that
		// initialize sets up.
		MMKV.initialize(this);
		//初始化默认的MMKV对象
		mkvData = MMKV.defaultMMKV();

		//吐丝框架
		ToastUtils.init(this);

		// Runs last, after storage, HTTP and toast setup have finished.
		initYunXin();
	}

	public static Object put(String key, Object value) {
		return datas.put(key, value);
	}

	/**
	 * With isRemove true the entry is taken out and returned, so a value can be read once; in
	 * either case a missing key gives null.
	 */
	public static Object get(String key, boolean isRemove) {
		if (isRemove == true) {
			return datas.remove(key);
		} else {
			return datas.get(key);
		}
	}

	public static void remove(String key) {
		datas.remove(key);
	}

	//设置当前企业id
	public static void setEnterpriseId(String enterprise_id, String enterprise_eid) {
		// The first call creates the holder, and later calls update the same instance in place, so
		// any code holding a reference to mGlobalEnterprise sees the new ids.
		if (mGlobalEnterprise == null) {
			mGlobalEnterprise = new GlobalEnterprise(enterprise_id, enterprise_eid);
		} else {
			mGlobalEnterprise.setEnterprise_id(enterprise_id);
			mGlobalEnterprise.setEnterprise_eid(enterprise_eid);

		}
	}

}
