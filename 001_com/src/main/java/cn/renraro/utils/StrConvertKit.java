/*
 * Converts identifiers between camelCase and lower- or upper-case underscore style, and reverses
 * strings, using only static stateless methods.
 */
package cn.renraro.utils;

/**
 * 字符串转换类
 */
public class StrConvertKit {

    /**
     * 将驼峰风格替换为下划线风格
     */
	public static String underscore(String name) {
	    return underscore(name, false);
	}
	
	/**
     * 将驼峰风格替换为下划线风格
     */
	public static String underscore(String name, boolean isToUpperCase) {
		if(name instanceof String) {
			String property = null;
	    	String alias = null;
	    	// A dotted name keeps its first part as a prefix and converts only the second part, so
	    	// "t.userName" gives "t.user_name".
	    	if(name.indexOf(".") > -1) {
	    		String[] properties = name.split("\\.");
	    		alias = properties[0];
	    		property = properties[1];
	    	} else {
	    		property = name;
	    	}
	    	
	        StringBuilder buf = new StringBuilder(property);
	        // An underscore goes only before an uppercase letter with lowercase letters on both
	        // sides, so "userName" yields "user_name" while "URLName" yields "urlname"; the i++ in
	        // the insert skips past the new underscore.
	        for (int i = 1; i < buf.length() - 1; i++) {
	            if (Character.isLowerCase(buf.charAt(i - 1))
	                    && Character.isUpperCase(buf.charAt(i))
	                    && Character.isLowerCase(buf.charAt(i + 1))) {
	                buf.insert(i++, '_');
	            }
	        }
	        return (alias != null ? (alias + ".") : "") + (isToUpperCase ? buf.toString().toUpperCase() : buf.toString().toLowerCase());
		}
        // Reached only for a null name, which is returned as is.
        return name;
    }
	
    /**
     * 将下划线风格替换为驼峰风格
     */
    public static String camelCase(String underscoreName) {
    	StringBuilder result = new StringBuilder();
		if (underscoreName != null && !underscoreName.isEmpty()) {
			// Without underscores only the first character is lowercased, so "UserName" becomes
			// "userName".
			if (!underscoreName.contains("_")) {
                return underscoreName.substring(0, 1).toLowerCase() + underscoreName.substring(1);
			}
			String[] points = underscoreName.split(".");
			
			if(points.length == 0) {
				points = new String[] { underscoreName };
			}
			
			for (String point : points) {
				String[] camels = point.split("_");
				for (String camel : camels) {
					if (camel.isEmpty()) {
						continue;
					}
					// The first non-empty piece is lowercased and later pieces are capitalised, so
					// "USER_NAME" yields "userName"; null or empty input gives "".
					if (result.length() == 0) {
						result.append(camel.toLowerCase());
					} else {
						result.append(camel.substring(0, 1).toUpperCase());
						result.append(camel.substring(1).toLowerCase());
					}
				}
			}
		}
		return result.toString();
    }

    /**
     * 反转字符串 abc => cba
     */
    public static String reverse(String str){
    	return new StringBuffer(str).reverse().toString();
    }

}
