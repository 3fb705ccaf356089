/*
 * Gson fills the private fields by matching their names to the JSON keys, so renaming a field
 * breaks the mapping unless it gets a @SerializedName. The top object holds datas, which holds one
 * object per numbered section. A section missing from the answer leaves its getter returning null,
 * and missing numbers and booleans read 0 and false.
 */
package com.bradetro.battery.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The A/B config server's answer, read with Gson: one part per section asked.
 */
public class ABTestResponse {

    private Datas datas;

    public Datas getDatas() {
        return datas;
    }

    public static class Datas {

        private Infos76 infos76;
        private Infos853 infos853;
        private Infos854 infos854;
        private Infos855 infos855;

        public Infos76 getInfos76() {
            return infos76;
        }

        public Infos853 getInfos853() {
            return infos853;
        }

        public Infos854 getInfos854() {
            return infos854;
        }

        public Infos855 getInfos855() {
            return infos855;
        }

        /**
         * Section 76: the test the user is put in, handed on to the A/B SDK.
         */
        public static class Infos76 {

            private int abtestId;
            private int filterId;
            /**
             * Left untyped; Gson turns JSON objects here into maps.
             */
            private List<Object> cfgs;

            public int getAbtestId() {
                return abtestId;
            }

            public int getFilterId() {
                return filterId;
            }

            public List<Object> getCfgs() {
                return cfgs;
            }
        }

        /**
         * Section 853: the ad config.
         */
        public static class Infos853 {

            private List<Cfgs> cfgs;

            public List<Cfgs> getCfgs() {
                return cfgs;
            }

            /**
             * Gson reads each element of the section's cfgs list into this type.
             */
            public static class Cfgs {

                private int scanInterval;
                private boolean notifyEnabled;

                public int getScanInterval() {
                    return scanInterval;
                }

                public boolean isNotifyEnabled() {
                    return notifyEnabled;
                }
            }
        }

        /**
         * Section 854: the uninstall-clean popup's config.
         */
        public static class Infos854 {

            private List<Cfgs> cfgs;

            public List<Cfgs> getCfgs() {
                return cfgs;
            }

            /**
             * Shared with section 855 through inheritance, since Gson also fills fields declared
             * in a superclass.
             */
            public static class Cfgs {

                /**
                 * The JSON key is a Java keyword, hence the different field name.
                 */
                @SerializedName("switch")
                private String switchValue;

                /**
                 * Returned exactly as sent; AppUninstallManager stores this string unchanged.
                 */
                public String getSwitch() {
                    return switchValue;
                }
            }
        }

        /**
         * Section 855: the ongoing notification's switch, in the same form as section 854.
         */
        public static class Infos855 extends Infos854 {
        }
    }
}
