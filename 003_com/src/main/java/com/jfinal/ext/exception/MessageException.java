/*
 * Exception identified by a message key and format arguments, whose text is resolved through
 * MessageHelper each time getMessage is called. Extra diagnostic values can be attached with
 * addInfos, and errMsg appends them after the resolved text.
 */
package com.jfinal.ext.exception;

import com.jfinal.feature.message.Mck;
import com.jfinal.feature.message.MessageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageException extends BaseException {
    private static final long serialVersionUID = 6988766488594879250L;
    protected String key;
    protected Object[] patterns;

    /**
     * 针对的现代代码,但是这种类型的输出部分是包含了系统的
     *
     * @param mck
     * @param cause
     * @param objects
     */
    public MessageException(final Mck mck, final Throwable cause, final Object... objects) {
        // The Mck constructors only unwrap the key and delegate.
        this(mck.getKey(), cause, objects);
    }

    public MessageException(final String errKey, final Throwable cause, final Object... objects) {
        super(errKey, cause);
        this.key = errKey;
        this.patterns = objects;

    }

    public MessageException(final Mck mck, final Object... objects) {
        this(mck.getKey(), objects);
    }

    protected List<Object> infos;

    public MessageException addInfos(final Object... objects) {
        if (infos == null) {
            infos = new ArrayList<Object>();
        }
        // The list is created on first use, values accumulate across calls, and the same exception
        // is returned for chaining.
        infos.addAll(Arrays.asList(objects));
        return this;
    }

    /**
     *
     * @param errKey
     *            异常主键
     */
    public MessageException(final String errKey, final Object... objects) {
        super(errKey);
        this.key = errKey;
        this.patterns = objects;

    }

    public String getKey() {
        return key;
    }

    public Object[] getPatterns() {
        return patterns;
    }

    public String errMsg() {
        final StringBuffer sb = new StringBuffer();
        sb.append(this.getMessage());
        if (infos != null) {
            // For example, infos "a" and 1 give the message followed by
            // \r\nerrParams>>\r\na\r\n1\r\n, and with no infos only the message is returned.
            sb.append("\r\nerrParams>>\r\n");
            for (final Object object : infos) {
                sb.append(object);
                sb.append("\r\n");
            }
        }

        return sb.toString();

    }

    @Override
    public String getMessage() {
        try {
            return MessageHelper.getMessage(key, patterns).getMsg();
        } catch (final Exception e) {
            e.printStackTrace();
            return key;
        }
    }
}
