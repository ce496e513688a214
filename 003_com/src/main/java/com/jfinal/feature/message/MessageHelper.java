/*
 * Keeps a static map from message key to Mck entry, filled in three passes: built-in system
 * messages, then Mck values found as fields of Mck subclasses, then message entries parsed from
 * files ending in msg.xml under WEB-INF conf/sys/msg. A later put with the same key replaces the
 * earlier entry, so files override classes and classes override built-ins. Lookups turn a key, a
 * locale and optional format arguments into a Message that carries the entry's code and localized
 * text. The map is shared by all callers, filled by init and emptied by MessageFeature.stop.
 */
package com.jfinal.feature.message;

import com.google.common.collect.Maps;
import com.jfinal.core.JFinalHelper;
import com.jfinal.ext.exception.BaseException;
import com.jfinal.ext.exception.MessageException;
import com.jfinal.ext.route.ClassSearcher;
import com.jfinal.utils.helper.FileHelper;
import com.jfinal.utils.helper.IOHelper;
import com.jfinal.utils.helper.reflect.Reflect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class MessageHelper {
    
    protected static final Logger logger = LoggerFactory.getLogger(MessageHelper.class);
    /**
     * Keyed by Mck.getKey(), so there is one entry per key and the last put wins.
     */
    protected static final Map<String, Mck> cache = Maps.newHashMap();
    
    
    /**
     * Mck.create takes code, key and text in that order, so for example the key "sys.error" maps
     * to code "500".
     */
    static final void init(){
        put(Mck.create("200","sys.success", "操作成功"));
        put(Mck.create("300","sys.syserror", "系统异常"));
        put(Mck.create("500", "sys.error", "系统错误 "));
        put(Mck.create("511","sys.dataerr", "数据错误"));
        put(Mck.create("512","sys.paramerror", "参数错误"));
        put(Mck.create("513","sys.dataNotExist", "数据不存在"));
        // The {0} slot receives the unknown key when getMessage falls back to this entry.
        put(Mck.create("514","sys.varNofind","[{0}]变量名不存在"));
        put(Mck.create("515","sys.jsonErr","非法的json格式数据"));
        loadFromClazz();
        // 文件中的消息键与类中定义的键重复时，用文件中的消息覆盖类中的消息
        loadFromFile();
    }
    
    final static void loadFromClazz(){
        // Each Mck subclass that ClassSearcher returns is scanned in turn for Mck-valued fields.
        List<Class<? extends Mck>> mckClass = ClassSearcher.of(Mck.class).search();
        for(Class<? extends Mck> clz:mckClass){
            loadFromClazz(clz);
        }
    }
    
    public final static void loadFromClazz(Class<? extends Mck> clz){
        // Every field value that Reflect exposes is read; only values that are Mck instances are
        // put, and all others are skipped.
        Map<String, Reflect> reflect = Reflect.on(clz).fields();
        Set<Map.Entry<String, Reflect>> setReflect = reflect.entrySet();
        for (Map.Entry<String, Reflect> entry : setReflect) {
            Object mck = entry.getValue().get();
            if(mck instanceof Mck){
                put((Mck)mck);
            }
        }
    }
    
    /**
     * 加载所有国际化文件.
     */
    protected final static void loadFromFile(){
        // The search recurses into subdirectories and matches on the file name only; if the
        // directory does not exist, the list is empty and nothing is loaded.
        Collection<File> files = FileHelper.findByEnd(new File(JFinalHelper.getWebInfPath("conf/sys/msg")), "msg.xml");
        for(File file:files){
            loadFromFile(file);
        }
    }
    
    /**
     * A duplicate key is never rejected; the replacement is only logged at debug level.
     */
    public static void put(Mck mck){
        if(cache.containsKey(mck.getKey())){
            Mck old = cache.get(mck.getKey());
            logger.debug("{} already exists, {} will cover ", old, mck);
        }
        cache.put(mck.getKey(), mck);
    }
 
    /**
     * 加载指定的消息文件.
     */
    public static void loadFromFile(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // A missing file becomes a BaseException, while XML parse errors are logged inside
            // addMsg and do not propagate. The stream is closed in either case.
            addMsg(is);
        } catch (FileNotFoundException e) {
            throw new BaseException(file+" not exits!");
        }finally {
            IOHelper.closeQuietly(is);
        }
        
    }
    
    /**
     * 功能描述:加载消息文件到字典表.
     * 
     */
    private static void addMsg(InputStream msgStream) {
        SAXReader reader = new SAXReader();
        // These features stop the parser from loading external entities or an external DTD. If the
        // parser does not support a feature, only a warning is logged and parsing still goes
        // ahead.
        try {
            // 不解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            logger.warn(e.getMessage(), e);
        }
        try {
            logger.debug("read msg file:{}", msgStream);
            
            List<String> local=JFinalHelper.getI18ns();
            
            Document doc = reader.read(msgStream);
            Element root = doc.getRootElement();
            
            Iterator<?> iterTemp =root.elementIterator();
            while (iterTemp.hasNext()) {
                Element element = (Element) iterTemp.next();
                // Root children other than message are ignored, and a missing code or key
                // attribute is passed to Mck as null.
                if (element.getName().equals("message")) {
                    
                    String code=element.attributeValue("code");
                    String key=element.attributeValue("key");
                    Mck m=new Mck(code,key);
                    Iterator<?> it = element.elementIterator();
                    while (it.hasNext()) {
                        Element ele = (Element) it.next();
                        String locale=ele.getName();
                        // Only child tags named in the configured i18n list are kept; with the
                        // list [zh_CN, en_US], the children zh_CN and fr store only the zh_CN
                        // text.
                        if(local.contains(locale)){
                            m.put(locale, ele.getText());
                        }
                    }
                    
                    // Because files load after classes, this replaces any class-defined entry with
                    // the same key.
                    put(m);
                    
                }
            }
            
        } catch (DocumentException e) {
            // A malformed file is logged and skipped, so the remaining files still load.
            logger.error(e.getMessage(), e);
        }
        
    }
    
    public static Mck getMck(String key){
        return cache.get(key);
    }
    
    
    /**
     * 获取文本
     * @param e
     * @return
     */
    public static Message getMessage(MessageException e){
        // Uses Mck.defaultLocale and the key and arguments carried by the exception.
        return getMessage(e,Mck.defaultLocale);
    }
    public static Message getMessage(MessageException e,String locale){
       return getMessage(e.getKey(), locale,e.getPatterns());
    }
    
    public static Message getMessage(String key){
        // The empty array selects the unformatted branch below.
        return getMessage(key,Mck.defaultLocale,new Object[]{});
    }
    
    public static Message getMessage(String key,Object ... objects){
        return getMessage(key,Mck.defaultLocale, objects);
    }
    public static Message getMessage(String key,String locale,Object... objects) {
        Mck m = cache.get(key);
        // An unknown key falls back to sys.varNofind with the key as its argument, so "x.y" yields
        // code 514 and text containing [x.y].
        if (m == null) {
            return getMessage("sys.varNofind", locale, key);
        }
        Message msg = new Message();
        msg.setCode(m.getCode());
        // Without arguments, the stored text for the locale is returned as is; with arguments,
        // MessageFormatKit fills them using that locale.
        if (objects == null || objects.length == 0) {
            msg.setMsg(m.getMsg(locale));
        } else {
            msg.setMsg(MessageFormatKit.format(m.getMsg(locale), locale, objects));
        }
        return msg;
    }
    
}
