package com.jfinal.ext.pinsql.common;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jfinal.core.Controller;
import com.jfinal.kit.StrKit;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * @describe sql store tool.
 */
public  class WhereKit {

    public final static String DEFAULT_KEY = "where";

    //store pinned sql string,map key with controller session id.
    private final static Map<String,String> sqlMap = Collections.synchronizedMap(Maps.<String,String>newHashMap());

    //store where condition value,map key with controller session id.
    private final static Map<String,List<Object>> sqlParamMap = Collections.synchronizedMap(Maps.<String,List<Object>>newHashMap());

    /**
     * @desc put sql string and value.
     */
    public  static void putSql(Controller c , String key , String sql ,  List<Object>  param){
        key = getKey(c,key);
        if(StrKit.notBlank(key)){
            sqlMap.put(key, sql);
            sqlParamMap.put(key, param);
        }else{
            throw new RuntimeException("key is null or empty!");
        }
    }

    /**
     * @desc check if map has exist key.
     */
    public  static boolean containsKey(Controller c,String key){
        return sqlMap.containsKey(getKey(c,key));
    }

    /**
     * @desc remove exist key value.
     */
    public  static  void remove(Controller c , String key){
        key = getKey(c,key);
        if(sqlMap.containsKey(key)){
            sqlMap.remove(key);
        }
        if(sqlParamMap.containsKey(key)){
            sqlParamMap.remove(key);
        }
    }

    private static String getKey(Controller c, String key) {
        String _key = key;
        if(StrKit.isBlank(_key)){
            _key = DEFAULT_KEY;
        }
        if(c.getSession() != null && StrKit.notBlank(c.getSession().getId())){
            _key = c.getSession().getId() + _key;
        }
        return _key;
    }

    /**
     * @desc get sql string.
     */
    public  static  String getSql(Controller c){
        return getSql(c,DEFAULT_KEY);
    }

    /**
     * @desc get sql string.
     */
    public  static  String getSql(Controller c ,String key){
        key = getKey(c,key);
        return  sqlMap.containsKey(key) ?  sqlMap.get(key) : "";
    }

    /**
     * @desc get sql param list.
     */
    public  static  List<Object> getParam(Controller c){
        return getParam(c,DEFAULT_KEY);
    }

    /**
     * @desc  get sql param list.
     */
    public  static  List<Object> getParam(Controller c ,String key){
        key = getKey(c,key);
        return  sqlParamMap.containsKey(key) ?  sqlParamMap.get(key) : Lists.newLinkedList();
    }

    /**
     * @desc  get sql param array.
     */
    public  static  Object[] getParamArray(Controller c){
         return getParamArray(c,DEFAULT_KEY);
    }

    /**
     * @desc  get sql param array.
     */
    public  static  Object[] getParamArray(Controller c ,String key){
        List<Object> params = getParam(c,key);
        Object[] arr = new Object[params.size()];
        params.toArray(arr);
        return arr;
    }

}
