/*
 * Static helpers that trim or strip text, rewrite and query URLs, and format dates, counts,
 * durations and byte sizes. The methods stand alone, except that formatTimeMSPoint builds on
 * formatTimeMS and the three day-offset methods share the static calendar and day-month formatter.
 */
package cn.j.mirror.util;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtil extends JcnTextUtil {

	static SimpleDateFormat formatter = new SimpleDateFormat("dd/MM");

	public static String getNotNullString(String str) {
		if (TextUtils.isEmpty(str)) {
			str = "";
		}

		return str;
	}

	/**
	 * Code points 0–255 count 1 and others count 2, and the string is cut before the character
	 * that would pass len. With len 3, "ab中d" counts 1, 2, then 4 at index 2, giving "ab". Null
	 * input throws.
	 */
	public static String filterByLength(String temp, int len) {
		int length = 0;
		for (int i = 0, tempLen = temp.length(); i < tempLen; i++) {
			int point = Character.codePointAt(temp, i);
			if ((point >= 0) && (point <= 255)) {
				length++;
			} else {
				length += 2;
			}

			if (length > len) {
				temp = temp.substring(0, i);
				break;
			} else if (length == len) {
				if (i < tempLen) {
					temp = temp.substring(0, i + 1);
				}
				break;
			} else {
				continue;
			}
		}

		return temp;
	}

	public static String filtrationNewline(String str) {

		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// Removes every CR and LF; null or empty input gives "", never null.
		return str.replaceAll("(\r\n|\r|\n|\n\r)", "");

	}

	public static List<String> pathSort(List<String> filePaths) {
		return filePaths;

	}

	/**
	 * 将字符串中的数字留下
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// 只允许数字
		String regEx = "[^0-9]";
		// "a1 b2-3" becomes "123"; null input throws.
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	public static void main(String[] args) {

	}

	public static String changeUrlToXXUrl(String url) {
		String resultUrl = url;
		String before, after;
		// Splits at the last dot anywhere in the string, so "img/a.jpg" becomes "img/a-xx.jpg";
		// with no dot the input is returned unchanged.
		int pos = url.lastIndexOf(".");
		if (pos >= 0) {
			before = url.substring(0, pos);
			after = url.substring(pos);
			resultUrl = before + "-xx" + after;
		}

		return resultUrl;
	}

	public static String filerTextForMsgContent(String content) {
		String newContent = content;
		if (!TextUtils.isEmpty(content)) {
			newContent = content.replace("[图片]", "");
		}

		return newContent;
	}

	/**
	 * Lowercases the URL, so the id comes back lowercase. It then takes the value after "?id=",
	 * else after "&id=", up to the next '&' or the end, so "...?t=1&id=42&x=2" yields "42".
	 * Rejected URLs and a value directly followed by '&' yield "".
	 */
	public static String getTaobaoDetailItemId(@Nullable String itemUrl) {
		if (isResourceUrl(itemUrl)) {
			return "";
		}
		itemUrl = itemUrl.toLowerCase();
		String itemId = "";
		String idStartDesc = "?id=";
		String idModdleDesc = "&id=";
		LogUtil.e("getTaobaoDetailItemId:", itemUrl);
		if (!isTaobaoDetailUrl(itemUrl)) {
			return "";
		}
		if (itemUrl.indexOf(idStartDesc) >= 0) {
			int start = itemUrl.indexOf(idStartDesc);
			String param = itemUrl.substring(start + idStartDesc.length(), itemUrl.length());
			int end = param.indexOf("&");
			if (end <= 0) {
				if (end < 0) {
					end = param.length();
				} else {
					end = 0;
				}
			}
			itemId = param.substring(0, end);

		} else {
			if (itemUrl.indexOf(idModdleDesc) >= 0) {
				int idStartIndex = itemUrl.indexOf(idModdleDesc);
				String param = itemUrl.substring(idStartIndex + idModdleDesc.length(), itemUrl.length());
				int nextSignIndex = param.indexOf("&");
				if (nextSignIndex <= 0) {
					if (nextSignIndex < 0) {
						nextSignIndex = param.length();
					} else {
						nextSignIndex = 0;
					}
				}

				itemId = param.substring(0, nextSignIndex);

			} else {
				// Fallback when there is no id parameter: from ".../i123.htm?x" it drops the last
				// slash and one more character, yielding "123", but only when that slash lies past
				// index 8.
				if (itemUrl.contains("a.m.taobao.com") && itemUrl.contains(".htm?")) {
					String temp = itemUrl.substring(0, itemUrl.indexOf(".htm?"));
					int sta = temp.lastIndexOf("/");
					if (sta > "http://".length() + 1) {
						itemId = temp.substring(sta + 2, temp.length());
						return itemId;
					}
				}

			}
		}

		return itemId;
	}

	public static String appendExtraParams(String url, String from, String sessionData) {
		// Uri.Builder encodes the values and appends them, so a key already in the query is
		// repeated, not replaced.
		Uri newUri = Uri.parse(url).buildUpon().appendQueryParameter("from", from)
				.appendQueryParameter("sessionData", sessionData).build();

		return newUri.toString();
	}

	public static String addparam(String url, String key, String value) {
		Uri newUri = Uri.parse(url).buildUpon().appendQueryParameter(key, value).build();
		return newUri.toString();
	}

	/**
	 * Splits the default-charset bytes of bdKey into four 8-byte blocks in reverse order, with
	 * element 0 holding bytes 24–31; fewer than 32 bytes throws.
	 */
	public static String[] getCheckBaiduKey(String bdKey) {
		String[] outkey = new String[4];
		byte result[] = bdKey.getBytes();

		outkey[0] = new String(result, 24, 8);
		outkey[1] = new String(result, 16, 8);
		outkey[2] = new String(result, 8, 8);
		outkey[3] = new String(result, 0, 8);

		return outkey;
	}

	public static <T> boolean isListEmpty(List<T> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isMapEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	static Calendar calendar;

	/**
	 * roll never changes the year, so early January wraps to the end of the same year, which the
	 * day-month pattern cannot show. Each of these methods also prints its result.
	 */
	public static String getdaqiantianData() {
		calendar = Calendar.getInstance();
		calendar.roll(Calendar.DAY_OF_YEAR, -3);
		String myDate = formatter.format(calendar.getTime());
		System.out.print("" + myDate);
		return myDate;

	}

	public static String getLastData() {
		calendar = Calendar.getInstance();
		calendar.roll(Calendar.DAY_OF_YEAR, -1);
		String myDate = formatter.format(calendar.getTime());
		System.out.print("" + myDate);
		return myDate;

	}

	public static String getQiantianData() {
		calendar = Calendar.getInstance();
		calendar.roll(Calendar.DAY_OF_YEAR, -2);
		String myDate = formatter.format(calendar.getTime());
		System.out.print("" + myDate);
		return myDate;

	}

	public static String formatOneHundredThousand(int count) {
		if (count < 100000) {
			return String.valueOf(count);
		}

		// Integer division truncates: 123456 gives 123, then 12.3, so "12.3万"; 199999 gives
		// "19.9万".
		float formatedStr = Math.round((double) count) / 1000 / 10.0F;
		return String.valueOf(formatedStr).concat("万");

	}

	public static String formatDouble(double d) {
		// 最多保留六位小数
		DecimalFormat decimalFormat = new DecimalFormat("#.######");
		// Trailing zeros are dropped and, with '#' before the point, so is a zero integer part:
		// 2.50 gives "2.5" and 0.25 gives ".25".
		return decimalFormat.format(d);
	}

	public static String formatDoubleRatio(double d) {
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		return decimalFormat.format(d);
	}

	public static boolean isIpAddress(String ipString) {
		// Each octet takes 0–255, with leading zeros allowed only in three-digit form: "010"
		// passes and "01" fails.
		String regex = "(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)";
		return ipString.matches("^" + regex + "\\." + regex + "\\." + regex + "\\." + regex + "$");
	}

	/**
	 * 返回某个路径的文件名
	 * 
	 * @param url
	 * @return
	 */
	public static String getFilenameFromUrl(String url) {
		// No slash gives the whole string and a trailing slash gives ""; the result is also
		// printed.
		int index = url.lastIndexOf("/");
		String result = url.substring(index + 1);
		System.out.print("" + result);
		return result;
	}

	/**
	 * The pattern is read in UTC, so no zone offset shifts the minutes. Durations of an hour or
	 * more wrap.
	 */
	private static SimpleDateFormat format_m_s = new SimpleDateFormat("mm:ss");
	static {
		format_m_s.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * 把毫秒数转换为分秒
	 * 
	 * @param time
	 *            单位：毫秒
	 * @return
	 */
	public static String formatTimeMS(long time) {
		// 65000 ms gives "01:05", and so does 3665000 ms, since the hour is dropped.
		Date date = new Date(time);
		return format_m_s.format(date);
	}

	/**
	 * 格式化时间，输出如00'33'' ，01'04''
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTimeMSPoint(long time) {
		String result = formatTimeMS(time);
		result = result.replace(":", "'");
		result = result + "''";

		return result;
	}

	/**
	 * 把数字转成9999+形式，大于9999加+
	 * 
	 * @param num
	 * @return
	 */
	public static String formatNum(int num) {
		if (num <= 9999) {
			return "" + num;
		} else {
			return "9999+";
		}
	}

	/**
	 * 毫秒转换成mm:ss形式
	 * 
	 * @param time
	 * @return
	 */
	public static String fromatTime(long time) {
		String timeStr = "";
		// Minutes are not taken modulo 60, so 3665000 ms gives "61:05" where formatTimeMS gives
		// "01:05".
		long sec = (time / 1000) % 60;
		long min = (time / 1000) / 60;
		timeStr = min < 10 ? timeStr + "0" + min : timeStr + min;
		timeStr = sec < 10 ? timeStr + ":0" + sec : timeStr + ":" + sec;
		return timeStr;
	}

	/**
	 * 格式化文件大小单位,返回形如：12.5M
	 * 
	 * @param size
	 * @return
	 */
	public static String formatMediaSize(long size) {
		// 保留一位小数
		DecimalFormat df = new DecimalFormat("#.#");
		String formated;
		// Below 100 KB the size is shown in K, otherwise in M, with one decimal at most: 51200
		// gives "50K" and 1572864 gives "1.5M".
		double fileS = size / 1024.0;

		if (fileS < 100) {// 不足100k
			formated = df.format(fileS) + "K";
		} else {
			double fileS2 = fileS / 1024.0;
			formated = df.format(fileS2) + "M";
		}

		return formated;
	}
}
