/*
 * Static helpers that join string lists and arrays into comma-separated text, print bytes, test
 * membership, and concatenate or zero-pad byte arrays.
 */
package cn.renraro.utils;

import java.util.Arrays;
import java.util.List;

public class ArrayKit {

	public static String ListToString(List<String> list){
		return ArrayToString(list.toArray(new String[0]));
	}

	public static void printBytes(byte[] bytes,boolean isHex) {
		for(int i=0;i<bytes.length;i++){
			if(isHex)
				System.out.print(Integer.toHexString(bytes[i]&0xff) + " ");
			else 
				System.out.print(bytes[i]+" ");
			if(i==bytes.length-1) System.out.print("\n"); 
		}
	}
	public static String ArrayToString(String[] arrs){
		// Arrays.toString gives "[a, b]", and stripping the brackets leaves "a, b"; brackets
		// inside elements are removed as well.
		return Arrays.toString(arrs).replace("[", "").replace("]", "");
	}
	
	public static boolean contains(String[] arr,String val){
		return Arrays.asList(arr).contains(val);
	}
	
	
	public static byte[] byteMerger(byte[] byte_1, byte[] byte_2){
	    byte[] byte_3 = new byte[byte_1.length+byte_2.length];
	    System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
	    System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
	    return byte_3;
	}
	
	  public static byte[] bytesMerger(byte[] ...bytes){
		     if(bytes.length == 0) return null;
		     // A single array is returned as it is, not copied.
		     if(bytes.length == 1) return bytes[0];
		     byte[] first = bytes[0];
		     for(int i = 1; i < bytes.length;i++) first = byteMerger(first, bytes[i]);
		    return first;
		}
	  
	  /**
	   * Appends zero bytes one at a time until the length is a multiple of size, so 5 bytes with
	   * size 4 become 8; a length already a multiple comes back unchanged.
	   */
	  public static byte[] appendZero(byte[] bytes,int size){
		  while(bytes.length%size != 0) bytes = byteMerger(bytes,new byte[1]);
		  return bytes;
	  }

}
