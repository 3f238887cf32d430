/*
 * Holds specification version strings as public static constants, grouped in two nested abstract
 * holders: one for ECU memory versions and one for VW80126 versions.
 */
package com.evrirel.mcd.joblibrary2.constants;

public abstract class SpecificationVersions {

    public static abstract class EcuMem {
        public static final String ECU_MEM_1_1_0 = "1.1.0";
        public static final String ECU_MEM_1_1_1 = "1.1.1";
        public static final String ECU_MEM_1_1_2 = "1.1.2";
        public static final String ECU_MEM_1_1_3 = "1.1.3";
        public static final String ECU_MEM_1_2_0 = "1.2.0";
        public static final String ECU_MEM_1_2_1 = "1.2.1";
        public static final String ECU_MEM_2_0_0 = "2.0.0";
        /**
         * This constant sits in the EcuMem group even though its name starts with VW80128.
         */
        public static final String VW80128_3_3_0_0 = "3.0.0";

    }
    
    public static abstract class Vw80126 {
        /**
         * The value contains literal x characters; nothing in this class treats it as a wildcard.
         */
        public static final String VW80126_1_x_x = "1.x.x";
        public static final String VW80126_2_0_0 = "2.0.0";
    }
}
