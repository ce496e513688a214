package com.jfinal.ext.pinsql.common;

public class Consts {
    /**
    * @desc sql operator.
    *
    */
    public static enum Operator{

    }

    /**
    * @desc sql logic symbol.
    *
    */
    public static enum SqlLogic {
        //and logic
        AND(" AND "),
        //or logic
        OR(" OR ");

        private final String value;
        private SqlLogic(String value){
            this.value = value;
        }

        public String value(){
            return this.value;
        }

    }

    /**
    * @desc sql print type.
    *
    */
    public static enum ColumnPrintType{
        DEFAULT(0),
        //return user_name
        LOWER_CASE(1),
        //return USER_NAME
        UPPER_CASE(2),
        //return userName
        CAMEL_CASE(3),
        //return user_name
        UNDER_LINE_LOWER_CASE(4),
        //return USER_NAME
        UNDER_LINE_UPPER_CASE(5);

        private final int value;
        private ColumnPrintType(int value){
            this.value = value;
        }

        public int value(){
            return this.value;
        }

    };

    /**
     * @desc columns not found type.
     */
    public static enum NotFoundColumn{
        //not throw exception
        NOT_THROW_EXCEPTION(0),
        //throw exception
        THROW_EXCEPTION(1),
        //not throw ajax exception
        NOT_AJAX_THROW_EXCEPTION(2),
        //throw ajax exception
        AJAX_THROW_EXCEPTION(3);

        private final int value;
        private NotFoundColumn(int value){
            this.value = value;
        }

        public int value(){
            return this.value;
        }
    };

}
