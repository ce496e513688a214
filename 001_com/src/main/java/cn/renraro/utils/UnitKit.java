/*
 * Formats byte counts as B/KB/MB/GB text and converts between bytes and binary digit strings.
 */
package cn.renraro.utils;

import java.text.DecimalFormat;

public class UnitKit {
	public static String convertFileSize(Long fileSize){
		return convertFileSize(Double.parseDouble(fileSize.toString()));
	}

	public static String convertFileSize(Double fileSize) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeStr = "";
		// Thresholds are powers of 1024: 1536 gives "1.50KB", and zero gives "0KB".
		if(fileSize==null || fileSize == 0) {
			fileSizeStr = "0KB";
		}else if (fileSize < 1024) {
			fileSizeStr = df.format(fileSize) + "B";
		} else if (fileSize < 1048576) {
			fileSizeStr = df.format(fileSize / 1024) + "KB";
		} else if (fileSize < 1073741824) {
			fileSizeStr = df.format(fileSize / 1048576) + "MB";
		} else {
			fileSizeStr = df.format(fileSize / 1073741824) + "GB";
		}
		return fileSizeStr;

	}

	public static String byteToBinaryStr(byte b,int size){
		// Adding 0x100 forces nine bits before the leading one is dropped, so 5 becomes
		// "00000101"; zeros are then prepended until the length divides by size.
		String byteBinarys = Integer.toBinaryString((b&0xFF) + 0x100).substring(1);
		while (byteBinarys.length()%size != 0) {
			byteBinarys = 0 + byteBinarys;
		}
		return byteBinarys;
	}

	public static int binaryStrToInt(String binary){
		char[] temp=binary.toCharArray();
		int sum=0;
		for(char c:temp){
			// Any character other than '1' counts as zero, so "101" gives 5.
			sum=sum*2+(c== '1'?1:0);
		}
		return sum;
	}


}
