package com.caldavik.android.unetframework.parser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One method of the XML description: where and how it is sent, its parameters and its answer.
 */
public class XmlMethod {
    public String name;
    public String classPackage;
    /**
     * 0 no security, 1 and 2 the platform's trust, 3 the key set named by secureFile.
     */
    public int secureType;
    public String secureFile;
    public String url;
    /**
     * 0 - GET, 1 - POST.
     */
    public int methodType;
    public ArrayList<Field> responseList = new ArrayList<Field>();
    public ArrayList<Param> paramList = new ArrayList<Param>();

    /**
     * A field of the answer.
     */
    public static class Field {
        public String name;
        public String type;
        public String childType;
    }

    /**
     * A request parameter.
     */
    public static class Param {
        public String name;
        public String type;
        public String childType;
        public boolean required;
        public String defaultValue;
    }

    /**
     * @param params
     *            request params
     * @return true when every required param has a value
     */
    public boolean isValidParams(final HashMap<String, String> params) {
        for (final Param param : paramList) {
            if (param.required && (params == null || params.get(param.name) == null)) {
                return false;
            }
        }
        return true;
    }
}
