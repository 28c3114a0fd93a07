/*
 * Central constants for the client: server endpoint URLs built by appending paths to url, int
 * request codes, app keys and local storage directories. Static initializers run in declaration
 * order. Every endpoint string and storage path is therefore computed once when the class loads,
 * and Location_Path must be set before Location_Path_ScreenShot uses it. Storage roots come from
 * getExternalSdCardPath, which prefers the platform's external storage directory and otherwise
 * probes mount points read from /etc/vold.fstab.
 */
package data;

import android.os.Environment;

import com.zhy.utils.SDCardUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class ServerAPI {
	/**
	 * Mutable static flag initialised to true; nothing in this class reads it.
	 */
	public static boolean use_fresco = true;
	public static final String WX_APP_KEY = "YOUR_WX_APP_KEY";
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

	/**
	 * Distinct codes 0, 1 and 2 for the three flows; compare against these names rather than the
	 * literals.
	 */
	public static final int REGISTER = 0;
	public static final int FINDPASSWORD = 1;
	public static final int BINDPHONE = 2;

	/**
	 * Reassigning url at runtime does not update the endpoint fields, because each was
	 * concatenated once during class initialization; those fields must be reassigned too.
	 */
	public static String url = "http://www.app.example:8080/gaigaicar/";
	// 产生的图片的路径
	public static final String Location_path_Image = "/tallevel/photo/";

	public static String getnewslist = url + "news/getnewslist.do";
	public static String getnewsbyid = url + "news/getnewsbyid.do";
	public static String getnewscomment = url + "news/getcomment.do";
	public static String newsreply = url + "news/reply.do";
	public static String newslike = url + "news/like.do";
	public static String system_getAndroidVersionJson = url
			+ "version/android.do";
	public static String getvideolist = url + "video/getvideolist.do";
	public static String getvideobyid = url + "video/getvideobyid.do";
	public static String getnearvideo = url + "video/getnearvideo.do";
	public static String getnodelist = url + "node/getnodelist.do";
	public static String gettopiclist = url + "node/gettopiclist.do";
	public static String gettopicbyid = url + "node/gettopicbyid.do";
	public static String reply = url + "node/reply.do";
	public static String like = url + "node/like.do";
	public static String getcomment = url + "node/getcomment.do";
	public static String upload = url + "upload/upload.do";
	public static String newtopic = url + "node/newtopic.do";
	public static String register = url + "user/register.do";
	public static String login = url + "user/login.do";
	public static String update = url + "user/update.do";
	public static String getuser = url + "user/getuser.do";
	public static String updateavatar = url + "user/updateavatar.do";
	public static String bindphone = url + "user/bindphone.do";
	public static String search = url + "search/search.do";
	public static String getverifycode = url + "user/getverifycode.do";
	public static String findpassword = url + "user/findpassword.do";
	public static String sinalogin = url + "user/loginbyweibo.do";
	public static String loginbywechat = url + "user/loginbywechatopenid.do";
	public static String getmessage = url + "message/getmessage.do";
	public static String detele = url + "message/delete.do";
	public static String sendmail = url + "message/sendmail.do";
	public static String getchatlist = url + "message/getchatlist.do";
	public static String getcount = url + "message/getcount.do";
	public static String getfriendlist = url + "friend/getfriendlist.do";
	public static String add = url + "friend/add.do";
	public static String delete = url + "friend/delete.do";
	public static String feedback = url + "feedback/add.do";

	// 车型列表
	public static String getcarlist = url + "car/getcarlist.do";
	// 改装分享Json文件提交
	public static String uploadtuninglist = url + "car/uploadtuninglist.do";
	// 获取对应Id的改装Json文件
	public static String gettuninglistbyid = url + "/car/gettuninglistbyid.do";
	// 相册以及摄影选择的图片保存路径
	public static final String Location_Path = getExternalSdCardPath()
			+ "/ggcar/";

	// 车型图片保存路径
	public static final String Location_Path_Car = getExternalSdCardPath()
			+ "/ggcar/car/";
	// 截屏图片保存位置
	public static final String Location_Path_ScreenShot = Location_Path
			+ "screenshot/";

	/**
	 * 获取所有可以被外置SDCardUtils 匹配的存储类型符合条件的路径
	 */
	private static ArrayList<String> getDevMountList() {
		// Both locals start null so that a failed read leaves out null, which the caller treats as
		// having no candidates.
		String[] toSearch = null;
		ArrayList<String> out = null;
		try {
			// Splits the whole file on single spaces only, so tokens can still hold newlines or
			// tabs; that is why the match below uses contains rather than equality.
			toSearch = FileUtils.readFileToString(new File("/etc/vold.fstab"))
					.split(" ");
			out = new ArrayList<String>();
			for (int i = 0; i < toSearch.length; i++) {
				// For each token containing dev_mount, the token two positions later is taken as
				// the path. For example, tokens dev_mount, sdcard, /mnt/sdcard add /mnt/sdcard
				// when that path exists.
				if (toSearch[i].contains("dev_mount")) {
					if (new File(toSearch[i + 2]).exists()) {
						out.add(toSearch[i + 2]);
					}
				}
			}
		} catch (IOException e) {

			// A read failure is printed and then turned into a null result rather than an empty
			// list.
			e.printStackTrace();
			out = null;
		}
		return out;
	}

	/**
	 * Returns the platform external storage directory when SDCardUtils reports a card is enabled;
	 * otherwise it scans the vold mount list and can return null.
	 */
	public static String getExternalSdCardPath() {
		String path = null;
		File sdCardFile = null;

		if (SDCardUtils.isSDCardEnable()) {
			sdCardFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			return sdCardFile.getAbsolutePath();

		} else {

			ArrayList<String> devMountList = getDevMountList();

			if (devMountList != null) {
				for (String devMountPath : devMountList) {
					File file = new File(devMountPath);

					// Only writable directories are probed; any other entry leaves path unchanged.
					if (file.isDirectory() && file.canWrite()) {
						path = file.getAbsolutePath();

						// 创建临时目录以确认该路径可写
						String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss")
								.format(new Date());
						// The probe name embeds a timestamp down to the second, so runs in
						// different seconds use fresh directory names.
						File testWritable = new File(path, "test_" + timeStamp);

						// mkdirs returns true only if the directory was created, which shows the
						// mount accepts writes, and the probe is then deleted. The result is set
						// by the last writable mount probed: if A passes and B then fails, path
						// ends as null.
						if (testWritable.mkdirs()) {
							testWritable.delete();
						} else {
							path = null;
						}
					}
				}
			}
		}

		// Reached only on the fallback branch; returns the absolute form of path, or null when no
		// probe succeeded.
		if (path != null) {
			sdCardFile = new File(path);
			return sdCardFile.getAbsolutePath();
		} else {
			return null;
		}
	}
}
