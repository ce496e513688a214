/*
 * Assorted helpers: numeric time ids made of the current milliseconds plus a six-digit rolling
 * counter, hex ids cut from random UUIDs, runs of zeros or nines, string-to-URI conversion, and
 * searches along an exception's cause chain.
 */
package com.jfinal.utils.helper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class LangHelper {
    /**
     * Starts at a random value below 888888 and is shared by every caller of getTimeIdStr.
     */
    public static final AtomicInteger counter_integer = new AtomicInteger(new Random().nextInt(888888));
    
    
    public static String getTimeIdStr(){
        String millis = String.valueOf(System.currentTimeMillis());
        int x=counter_integer.incrementAndGet();
        // Once the counter reaches 999999, it restarts at a random value below 888888, which keeps
        // the suffix within six digits.
        if(x>=999999){
            x=new Random().nextInt(888888);
            counter_integer.set(x) ;
        }
        String timestr= String.valueOf(x);
        // Left-pads to six digits, so millis "1234567890123" and x = 42 give
        // "1234567890123000042".
        if(timestr.length()<6){
            timestr=genZero(6-timestr.length())+timestr;
        }
        return millis+timestr;
    }
    
    public static Long getTimeId(){
       return Long.valueOf(getTimeIdStr());
    }
    
    /**
     * 
     * uuid-6位
     * @return
     */
    public static String uuid6(){
        // Keeps only the first six hex characters, so collisions are far more likely than with the
        // 32-character value from getId.
        String uuid = UUID.randomUUID().toString()
                .replaceAll("-", "")
                .substring(0, 6);
        return uuid;
    }
    
    public static String getId(){
        return UUID.randomUUID()
                .toString()
                .replace("-", "");
    }

    public static URI toUri(String uri) {
        try {
            // A null input returns null, and malformed syntax is rethrown as an unchecked
            // RuntimeException.
            if(uri==null){
                return null;
            }
            return new URI(uri);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**** 指定长度补0 **/
    public static String genZero(int digit){
        // A digit count of zero or less gives an empty string.
        StringBuilder retval = new StringBuilder();
        for (int i = 0; i < digit; ++i) {
            retval.append('0');
        }
        return retval.toString();
    }

    /**
     * 功能描述:在异常及其cause链中查找第一个属于指定类型的异常.
     * 
     * <pre>
     * LangHelper.getThrowable(e,MessageException.class,BaseException.class);
     * </pre>
     * 
     * @param e
     * @param clzzes
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T>T getThrowable(Throwable e,final Class<?>... clzzes) {
        return getThrowable(e,Arrays.asList(clzzes));
    }
    
    /**
     * Follows getCause until it is null and returns the deepest throwable, or e itself when it has
     * no cause.
     */
    public static Throwable getCause(Throwable e){
        if(e.getCause()==null){
            return e;
        }
        return getCause(e.getCause());
    }
    
    @SuppressWarnings("unchecked")
    public static <T>T getThrowable(Throwable e,final List<Class<?>> clzzes){
        boolean r =false;
        for(Class<?> clazz:clzzes){
            r=clazz.isInstance(e);
            if(r){
                break;
            }
        }
        if(r){
            return (T)e;
        }else{
            Throwable t=e.getCause();
            if(t!=null){
                return getThrowable(t,clzzes);
            }else{
                return null;
            }
        }
    }
    
    public static Long genMax(int digit){
        // For example, genMax(3) returns 999; digit must be 1 to 18, since an empty string or 19
        // nines cannot be parsed as a Long.
        StringBuilder retval = new StringBuilder();
        for (int i = 0; i < digit; ++i) {
            retval.append('9');
        }
        return Long.valueOf(retval.toString());
    }
}
