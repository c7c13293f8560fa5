/*
 * Reads app configuration from a bundled raw XML resource using SAX, then adds device details to
 * the same result object. parserXML drives the work: it feeds the raw stream to a parser with an
 * instance of this class as the content handler. There, startDocument creates a fresh OBJLaiyouxi,
 * startElement copies the attributes of known elements into it, and getOBJ returns it. parserXML
 * then fills in the app version, screen size and device identifiers, and checks the configured
 * expiry time. Before expiry it shows a toast with the expiry date; at or after expiry it shows a
 * blocking dialog that ends the process.
 */
package com.elnovex.xuelch.xxbf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.amap.api.location.DPoint;
import com.elnovex.sdk.OBJLaiyouxi;
import com.elnovex.sdk.SPUtil;
import com.elnovex.sdk.TelManager;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParserLaiyouxi extends DefaultHandler {

	/**
	 * Holds the result and is replaced on every startDocument, so a handler reused for a second
	 * parse returns only the later document's values.
	 */
	private OBJLaiyouxi objLaiyouxi;

	// 返回解析结果
	public OBJLaiyouxi getOBJ() {
		return this.objLaiyouxi;
	}


	/**
	 * Text content is ignored because all values come from attributes.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

	}

	// 接收xml解析文档开始的事件
	@Override
	public void startDocument() throws SAXException {
		// 创建用于存储解析数据的对象
		objLaiyouxi = new OBJLaiyouxi();
	}

	// 接收xml解析文档结束的事件
	@Override
	public void endDocument() throws SAXException {

	}

	// 接收xml解析元素开始的事件
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)throws SAXException {
		// The element name decides which attributes are copied; root carries none, and unknown
		// elements are skipped. A missing attribute makes getValue return null, which is stored
		// unchanged.
		if (localName.equals("root")) {
		}else if (localName.equals("game")) {
			objLaiyouxi.setSdk_packageid(attributes.getValue("packageid"));
			objLaiyouxi.setSdk_qdid(attributes.getValue("qdid"));
			objLaiyouxi.setSdk_sp(attributes.getValue("sp"));
			objLaiyouxi.setSdk_lyxappid(attributes.getValue("lyxappid"));
		} else if (localName.equals("sdk")) {
			objLaiyouxi.setSdk_network(attributes.getValue("network"));
			objLaiyouxi.setSdk_time(attributes.getValue("time"));

		} else if (localName.equals("wechat")) {
			objLaiyouxi.setSdk_wxAppid(attributes.getValue("wxAppid"));
			objLaiyouxi.setSdk_wxCpid(attributes.getValue("wxCpid"));

		} else if (localName.equals("other")) {
			objLaiyouxi.setSdk_arr1(attributes.getValue("arr1"));
			objLaiyouxi.setSdk_arr2(attributes.getValue("arr2"));
			objLaiyouxi.setSdk_arr3(attributes.getValue("arr3"));
			objLaiyouxi.setSdk_arr4(attributes.getValue("arr4"));
			objLaiyouxi.setSdk_arr5(attributes.getValue("arr5"));
			objLaiyouxi.setSdk_arr6(attributes.getValue("arr6"));
			objLaiyouxi.setSdk_arr7(attributes.getValue("arr7"));
			objLaiyouxi.setSdk_arr8(attributes.getValue("arr8"));
			objLaiyouxi.setSdk_arr9(attributes.getValue("arr9"));
		}
	}

	// 接收xml解析元素结束的事件
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

	}

	//静态工具方法，解析zxsdk_appinfos.xml
	public static OBJLaiyouxi parserXML(Context context) {
		// If opening the resource fails, the error is swallowed and the stream stays null. Parsing
		// then throws inside the next try, and param keeps the new object created below.
		Resources res = context.getApplicationContext().getResources();
		InputStream instream = null;
		try {
			instream = res.openRawResource(R.raw.zxsdk_appinfos);
		} catch (Exception ex) {
		}

		// This is the fallback result if parsing throws; on success it is replaced by the
		// handler's object.
		OBJLaiyouxi param = new OBJLaiyouxi();
		try {
			// 创建SaxParser对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			// 创建一个xml解析对象
			XMLReader xr = sp.getXMLReader();
			// 创建事件处理器
			ParserLaiyouxi handler = new ParserLaiyouxi();
			// 把事件处理器注册给解析对象
			xr.setContentHandler(handler);		
			// 开始解析xml文档
			xr.parse(new InputSource(instream));
			param = handler.getOBJ();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed whether or not parsing succeeded, and errors from close are
				// ignored.
				if (instream != null) instream.close();
			} catch (Exception e) {
			}
		}

		try {
			//初始化手机信息
            PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			TelManager mapi = new TelManager(context);
			// The context must be an Activity, because this cast and the casts for the UUID and
			// the expiry dialog depend on it.
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			try {
				// getRealMetrics is called through reflection. If the call fails, dm keeps its
				// default int fields, so both sizes are stored as "0".
				@SuppressWarnings("rawtypes")
				Class c = Class.forName("android.view.Display");
				@SuppressWarnings("unchecked")
				Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
				method.invoke(display, dm);
				param.setPhone_heightPixels(dm.heightPixels + "");
				param.setPhone_widthPixels(dm.widthPixels + "");
			} catch (Exception e) {
				param.setPhone_heightPixels(dm.heightPixels + "");
				param.setPhone_widthPixels(dm.widthPixels + "");
				e.printStackTrace();
			}

			param.setApp_verName(pi.versionName);
			param.setApp_packageName(pi.packageName);
			param.setApp_verCode(pi.versionCode + "");
			param.setApp_Name((String) pm.getApplicationLabel(context.getApplicationInfo()));            
			try {      
				// Above API 28 a locally generated identifier stored under the key imei is used;
				// at API 28 and below, the telephony device id is read.
				if (android.os.Build.VERSION.SDK_INT>28) {
					String imei = SPUtil.getString(context, "imei");					
					if(imei == "") {
						// A new identifier is the current time in milliseconds followed by a
						// random number from 1 to 100. For example, 1700000000000 and 42 give
						// "170000000000042". It is saved so later calls reuse it.
						int randomNUM= new Random().nextInt(100) + 1;
						imei = String.valueOf(System.currentTimeMillis()) + randomNUM;
						SPUtil.putString(context, "imei", imei);
						param.setPhone_IMEI(imei);						
					}else {
						param.setPhone_IMEI(imei);
					}
				}else {
				param.setPhone_IMEI(mapi.getDeviceId());//获取手机的IMEI
				}
				param.setPhone_IMSI(mapi.getSubscriberId());//获取手机的IMSI号
			}catch (Exception e) {
				// 获取设备标识失败时使用本地保存的标识
				String imei = SPUtil.getString(context, "imei");
				if(imei == "") {
					int randomNUM= new Random().nextInt(100) + 1;
					imei = String.valueOf(System.currentTimeMillis()) + randomNUM;
					SPUtil.putString(context, "imei", imei);
					param.setPhone_IMEI(imei);
					// In this fallback, IMEI and IMSI both receive the same stored identifier.
					param.setPhone_IMSI(imei);
				}else {
					param.setPhone_IMEI(imei);
					param.setPhone_IMSI(imei);
				}
			}
			param.setPhone_Model(android.os.Build.MODEL); // 手机型号
			param.setPhone_VERSION_SDK(android.os.Build.VERSION.SDK); // 手机SDK版本
			try {
				param.setPhone_UUID(getUUID((Activity) context));
			} catch (Exception e) {
				// A fixed placeholder string is used when building the UUID fails.
				param.setPhone_UUID("0000000000000000");
			}
			
		} catch (Exception e) {
			e.printStackTrace();

		}
		// sdk_time is in seconds since the epoch, and 0 turns the check off. For example, with
		// sdk_time 1700000000 and a current time of 1699990000, a toast shows the expiry date.
		// Once the current time reaches 1700000000, the blocking dialog appears instead.
		long sdkTime = 0;
		long nowTime = System.currentTimeMillis() / 1000;
		sdkTime = Integer.parseInt(param.getSdk_time());
		if (sdkTime != 0) {
			if (nowTime >= sdkTime) {
				toasttime((Activity) context);
			} else {
				Toast.makeText(context, "当前包持续时间到:" + times(param.getSdk_time()), Toast.LENGTH_LONG).show();
			}
		}
		return param;
	}

	public static String times(String time) {
		// Converts epoch seconds to a date string. The value is parsed as an int, multiplied by
		// 1000 to get milliseconds, and formatted in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		Long times = Long.valueOf(time);
		long t = Integer.parseInt(time);
		String d = formatter.format(new Date(t * 1000));
		return d;
	}
	
	public static void toasttime(Activity activity) {
        // The dialog cannot be cancelled, so its button is the only way out. Pressing it finishes
        // the activity, kills the process and calls System.exit.
        new AlertDialog.Builder(activity)
        .setTitle("限时提示")
        .setMessage("当前包时间已经到期")
        .setPositiveButton("确定关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	activity.finish();// 使主窗口销毁
            	android.os.Process.killProcess(android.os.Process.myPid());// 获取主窗口的pid，再杀死
    			System.exit(0);
            }
        }).setCancelable(false)
        .create()
        .show();
    }
	
	  public static String getUUID(Activity activity) {
	        // Concatenating with "" turns a null from any of these calls into the string "null",
	        // so hashCode always has a string to work on.
	        TelephonyManager phoneManager = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	        // 硬件层面
	        String DeviceId = "" + phoneManager.getDeviceId();
	        String SimId = "" + phoneManager.getSimSerialNumber(); // sim卡信息
	        // ANDROID_ID
	        String AndID = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	        // The most significant bits come from the ANDROID_ID hash, sign-extended to 64 bits.
	        // The least significant bits put the device id hash in the upper 32 bits and the SIM
	        // serial hash in the lower 32, masked so a negative hash does not fill the upper half
	        // with ones.
	        UUID deviceUuid = new UUID(AndID.hashCode(), ((long) DeviceId.hashCode() << 32) | (SimId.hashCode() & 0xffffffffL));
	        String deviceId = deviceUuid.toString();
	        // The first dash-separated group is dropped and the other four are joined, giving 24
	        // hex characters. For example, 12345678-9abc-def0-1234-56789abcdef0 becomes
	        // 9abcdef0123456789abcdef0.
	        String Str[] = deviceId.split("-");
	        String uuid = "";
	        for (int i = 0; i < Str.length; i++) {
	            if (i != 0) {
	                uuid += Str[i];
	            }
	        }
	        return uuid;
	    }
	/**
	 * 获取两点经纬度
	 */
	public static DPoint[] getDistance(String str) {
        // The array always has two slots, and both stay null if the JSON cannot be read.
        DPoint points[] = new DPoint[2];
        try {
        	// 转换成JSON对象
            JSONObject cc = new JSONObject(str);

             
            // The latitude_A and longitude_A keys build the first point, and the _B keys build the
            // second. A missing key gives an empty string, which Float.parseFloat rejects with a
            // NumberFormatException that the JSONException catch does not handle.
            Float latitude_A =  Float.parseFloat(cc.optString("latitude_A"));
            Float latitude_B = Float.parseFloat(cc.optString("latitude_B"));
            Float longitude_A = Float.parseFloat(cc.optString("longitude_A"));
            Float longitude_B = Float.parseFloat(cc.optString("longitude_B"));
            
            
            DPoint point1 = new DPoint();  
            point1.setLatitude(latitude_A);
            point1.setLongitude(longitude_A);
            DPoint point2 = new DPoint();
            point2.setLatitude(latitude_B);
            point2.setLongitude(longitude_B);
           
           
            points[0] = point1;
            points[1] = point2;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return points;
    }



}
