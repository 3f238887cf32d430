package com.jalsazo.audi.b8.jobs.mcd201;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Single-ECU job for subsystem identification; its steps are the JobStep constants below.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {



    /**
     * The ordered steps of the subsystem identification job, with lookup by name.
     */
    public static final class JobStep implements Comparable<JobStep> {
        /**
         * The {@link JobStep} that determines support of the legacy identification sequence.
         */
        public static final JobStep DETERMINE_SUPPORT_OF_LEGACY_SUBSYSTEM_IDENTIFICATION_AND_TECHNICAL_SPECIFICATION_VERSION =
                new JobStep("DETERMINE_SUPPORT_OF_LEGACY_SUBSYSTEM_IDENTIFICATION_AND_TECHNICAL_SPECIFICATION_VERSION");

        /**
         * The {@link JobStep} that reads the technical specification versions.
         */
        public static final JobStep READ_TECHNICAL_SPECIFICATION_VERSIONS =
                new JobStep("READ_TECHNICAL_SPECIFICATION_VERSIONS");

        /**
         * The {@link JobStep} that determines which slave lists are supported.
         */
        public static final JobStep DETERMINE_SUPPORT_OF_SLAVE_LISTS =
                new JobStep("DETERMINE_SUPPORT_OF_SLAVE_LISTS");

        /**
         * The {@link JobStep} that reads the slave component list related to the ECU Identification
         */
        public static final JobStep READ_SLAVE_COMPONENT_LIST_ECU_IDENTIFICATION =
                new JobStep("READ_SLAVE_COMPONENT_LIST_ECU_IDENTIFICATION");

        public static final JobStep READ_SLAVE_COMPONENT_LIST =
                new JobStep("READ_SLAVE_COMPONENT_LIST");

        public static final JobStep READ_SLAVE_COMPONENT_LIST_DATABUS_IDENTIFICATION =
                new JobStep("READ_SLAVE_COMPONENT_LIST_DATABUS_IDENTIFICATION");


        public static final JobStep READ_SLAVE_COMPONENT_LIST_PRESENT =
                new JobStep("READ_SLAVE_COMPONENT_LIST_PRESENT");



        //#slave lists
        /**
         * The {@link JobStep} that reads the slave list containing VW spare part numbers
         */
        public static final JobStep READ_SLAVE_LIST_VW_SPARE_PART_NUMBER =
                new JobStep("READ_SLAVE_LIST_VW_SPARE_PART_NUMBER");

        /**
         * The {@link JobStep} that reads the slave list containing VW software version numbers
         */
        public static final JobStep READ_SLAVE_LIST_VW_SOFTWARE_VERSION_NUMBER =
                new JobStep("READ_SLAVE_LIST_VW_SOFTWARE_VERSION_NUMBER");

        /**
         * The {@link JobStep} that reads the slave list containing VW ECU hardware version numbers
         */
        public static final JobStep READ_SLAVE_LIST_VW_ECU_HARDWARE_VERSION_NUMBER =
                new JobStep("READ_SLAVE_LIST_VW_ECU_HARDWARE_VERSION_NUMBER");

        /**
         * The {@link JobStep} that reads the slave list containing VW hardware numbers
         */
        public static final JobStep READ_SLAVE_LIST_VW_HARDWARE_NUMBER =
                new JobStep("READ_SLAVE_LIST_VW_HARDWARE_NUMBER");

        /**
         * The {@link JobStep} that reads the slave list containing ECU serial numbers
         */
        public static final JobStep READ_SLAVE_LIST_ECU_SERIAL_NUMBER =
                new JobStep("READ_SLAVE_LIST_ECU_SERIAL_NUMBER");

        /**
         * The {@link JobStep} that reads the slave list containing VW Fazit identification strings
         */
        public static final JobStep READ_SLAVE_LIST_VW_FAZIT_IDENTIFICATION_STRING =
                new JobStep("READ_SLAVE_LIST_VW_FAZIT_IDENTIFICATION_STRING");

        /**
         * The {@link JobStep} that reads the slave list containing VW system names or engine types
         */
        public static final JobStep READ_SLAVE_LIST_VW_SYSTEM_NAME_OR_ENGINE_TYPE =
                new JobStep("READ_SLAVE_LIST_VW_SYSTEM_NAME_OR_ENGINE_TYPE");

        /**
         * The {@link JobStep} that reads the slave list containing OBD class descriptions
         */
        public static final JobStep READ_SLAVE_LIST_OBD_CLASS_DESCRIPTION =
                new JobStep("READ_SLAVE_LIST_OBD_CLASS_DESCRIPTION");

        /**
         * The {@link JobStep} that reads the slave list containing configuration hashes
         */
        public static final JobStep READ_SLAVE_LIST_CONFIGURATION_HASH =
                new JobStep("READ_SLAVE_LIST_CONFIGURATION_HASH");

        /**
         * The {@link JobStep} that reads the slave list containing programming hashes
         */
        public static final JobStep READ_SLAVE_LIST_PROGRAMMING_HASH =
                new JobStep("READ_SLAVE_LIST_PROGRAMMING_HASH");

        /**
         * The {@link JobStep} that reads the slave list containing data set descriptions
         */
        public static final JobStep READ_SLAVE_LIST_DATA_SET_DESCRIPTION =
                new JobStep("READ_SLAVE_LIST_DATA_SET_DESCRIPTION");

        /**
         * The {@link JobStep} that reads the slave list containing software type numbers
         */
        public static final JobStep READ_SLAVE_LIST_SOFTWARE_TYPE_NUMBER =
                new JobStep("READ_SLAVE_LIST_SOFTWARE_TYPE_NUMBER");


        /**
         * This step takes ordinal 19 even though it is not in VALUES, so every step declared after
         * it has an ordinal two or more above its VALUES index.
         */
        public static final JobStep READ_SLAVE_COMPONENT_LIST_PRESENT_VERIFICATION =
                new JobStep("READ_SLAVE_COMPONENT_LIST_PRESENT_VERIFICATION");

        /**
         * The {@link JobStep} that checks that the expected subsystems are present.
         */
        public static final JobStep VERIFY_PRESENCE_OF_EXPECTED_SUBSYSTEMS =
                new JobStep("VERIFY_PRESENCE_OF_EXPECTED_SUBSYSTEMS");

        /**
         * The {@link JobStep} that performs a verification of retrieved subsystem identifications.
         */
        public static final JobStep VERIFY_RETRIEVED_IDENTIFICATIONS =
                new JobStep("VERIFY_RETRIEVED_IDENTIFICATIONS");

        /**
         * The {@link JobStep} that reads VW slave coding values.
         */
        public static final JobStep READ_VW_SLAVE_CODING_VALUES =
                new JobStep("READ_VW_SLAVE_CODING_VALUES");


        /**
         * The {@link JobStep} that performs the legacy subsystem identification sequence.
         */
        public static final JobStep PERFORM_LEGACY_SEQUENCE =
                new JobStep("PERFORM_LEGACY_SEQUENCE");

        /**
         * The final {@link JobStep} of the job.
         */
        public static final JobStep DONE = new JobStep("DONE");

        // Support for values() and valueOf()
        private static int nextOrdinal = 0;
        // Steps not listed here are not part of VALUES and cannot be looked up by valueOf()
        static final JobStep[] values = {
                DETERMINE_SUPPORT_OF_LEGACY_SUBSYSTEM_IDENTIFICATION_AND_TECHNICAL_SPECIFICATION_VERSION,
                READ_TECHNICAL_SPECIFICATION_VERSIONS,
                DETERMINE_SUPPORT_OF_SLAVE_LISTS,
                READ_SLAVE_COMPONENT_LIST_ECU_IDENTIFICATION,
                READ_SLAVE_COMPONENT_LIST,
                READ_SLAVE_COMPONENT_LIST_DATABUS_IDENTIFICATION,
                READ_SLAVE_COMPONENT_LIST_PRESENT,
                //#slave lists
                READ_SLAVE_LIST_VW_SPARE_PART_NUMBER,
                READ_SLAVE_LIST_VW_SOFTWARE_VERSION_NUMBER,
                READ_SLAVE_LIST_VW_ECU_HARDWARE_VERSION_NUMBER,
                READ_SLAVE_LIST_VW_HARDWARE_NUMBER,
                READ_SLAVE_LIST_ECU_SERIAL_NUMBER,
                READ_SLAVE_LIST_VW_FAZIT_IDENTIFICATION_STRING,
                READ_SLAVE_LIST_VW_SYSTEM_NAME_OR_ENGINE_TYPE,
                READ_SLAVE_LIST_OBD_CLASS_DESCRIPTION,
                READ_SLAVE_LIST_CONFIGURATION_HASH,
                READ_SLAVE_LIST_PROGRAMMING_HASH,
                READ_SLAVE_LIST_DATA_SET_DESCRIPTION,
                READ_SLAVE_LIST_SOFTWARE_TYPE_NUMBER,
                VERIFY_RETRIEVED_IDENTIFICATIONS,
                PERFORM_LEGACY_SEQUENCE,
                DONE};

        /**
         * An unmodifiable list of all values of this enumeration set.
         */
        public static final List<JobStep> VALUES = Collections.unmodifiableList(Arrays.asList(values));

        /**
         * Static fields initialise in textual order, so every constant is built before
         * nextOrdinal's own initialiser runs. Each one reads the default 0 and increments it,
         * giving ordinals 0 to 24 in declaration order. The later "= 0" then resets the counter.
         * Reordering the constant declarations renumbers every step.
         */
        private final int ordinal = nextOrdinal++;
        private final String name;

        /**
         * The constructor is private, so the constants above are the only instances, and identity
         * comparison between steps is reliable.
         */
        private JobStep(String pName) {
            this.name = pName;
        }

        /**
         * Returns the name of this object.
         */
        public final String toString() {
            return name;
        }

        /**
         * @see java.lang.Enum#valueOf(java.lang.Class, java.lang.String)
         */
        public static final JobStep valueOf(String pName) throws IllegalArgumentException {
            JobStep jobStep;
            // Linear scan over the fixed list, returning the first step whose name matches. Every
            // name in the list is distinct.
            final Iterator<JobStep> jobStepIterator = VALUES.iterator();
            while (jobStepIterator.hasNext()) {
                jobStep = jobStepIterator.next();
                // A null name throws NullPointerException here rather than
                // IllegalArgumentException. The match is exact and case-sensitive against the
                // constant's name.
                if (pName.equals(jobStep.toString())) {
                    return jobStep;
                }
            }
            // Also reached for constants that exist but are absent from the values array.
            throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
        }

        /**
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public final int compareTo(JobStep pJobStep) {
            // Orders steps by declaration position, not by position in VALUES. The ordinals are
            // small and non-negative, so the subtraction cannot overflow. A null argument throws
            // NullPointerException.
            return this.ordinal - pJobStep.ordinal;
        }

        /**
         * Returns the ordinal value of this object.
         */
        public final int intValue() {
            // This is the declaration position, not the index in VALUES. For example,
            // VERIFY_RETRIEVED_IDENTIFICATIONS is at index 19 of VALUES but has ordinal 21,
            // because two unlisted steps are declared before it.
            return this.ordinal;
        }
    }


}
