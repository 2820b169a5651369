/*
 * Maps integer event ids to a two-string record holding the id's symbolic name and a printf-style
 * message template. The public int constants define the ids. The constructor fills the map once,
 * with one String array per id keyed by the autoboxed Integer. The two getters look an id up and
 * return one element of that array, or null when no entry exists. This class never changes the map
 * after construction, but because it is a public HashMap, any holder can still put or remove
 * entries, and it has HashMap's lack of synchronization for concurrent writes.
 */
package com.calronia.raid;

import java.util.HashMap;

/**
 * Extends the raw, untyped HashMap, so keys and values are plain Object at compile time. The
 * constructor stores only autoboxed Integer keys and two-element String arrays, and both getters
 * rely on that shape: they cast what they find to String[] and index it directly. If other code
 * puts a value that is not a String[], the getters throw ClassCastException. A one-element array
 * makes getEventDesp throw ArrayIndexOutOfBoundsException.
 */
public class QEventMap extends HashMap {
    /**
     * HashMap is Serializable, so this subclass is too. Pinning the stream identifier at 1 lets a
     * serialized map be read back after recompiling, as long as the fields stay compatible.
     * Changing the value makes streams written earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The ids are public static final ints set to constant expressions, so the compiler copies
     * their values into every class that reads them. A changed value here reaches those classes
     * only after they are recompiled too. Zero is the smallest id in use; it is registered like
     * the others and has a fixed message that takes no arguments.
     */
    public static final int EVTID_TEST = 0x00;
    /**
     * Ids in this run are consecutive, 0x10000 through 0x10003. Every id must differ from all the
     * others in the class. The constructor uses them as map keys, and a second put with an equal
     * key silently replaces the first entry, so one event would lose its name and message with no
     * error.
     */
    public static final int EVTID_ECC_SINGLE = 0x10000;
    public static final int EVTID_ECC_MULTIPLE = 0x10001;
    public static final int EVTID_ECC_DIMM = 0x10002;
    public static final int EVTID_ECC_NONE = 0x10003;

    /**
     * 0x103E8 is 0x10000 plus 0x3E8, which is 1000 in decimal. From here the values count up by
     * one, across the blank line, to 0x103F0, nine ids in all. Later runs also start at a base
     * plus a multiple of 0x3E8, such as 0x207D0 (base plus 2000) and 0x20BB8 (base plus 3000). A
     * new id placed near a run should be checked against its neighbours so that no value repeats.
     */
    public static final int EVTID_BBM_START_SYNCING = 0x103E8;
    public static final int EVTID_BBM_STOP_SYNCING = 0x103E9;

    public static final int EVTID_BBM_INSTALLED = 0x103EA;
    public static final int EVTID_BBM_STS_GOOD = 0x103EB;
    public static final int EVTID_BBM_STS_CHARGING = 0x103EC;
    public static final int EVTID_BBM_STS_FAIL = 0x103ED;
    public static final int EVTID_BBM_ENABLED = 0x103EE;
    public static final int EVTID_BBM_INSERTED = 0x103EF;
    public static final int EVTID_BBM_REMOVED = 0x103F0;

    /**
     * Consecutive from 0x20000 to 0x20004. The first two templates each take three %s arguments,
     * while the last three take none, so the number of arguments depends on the id even within
     * this short run.
     */
    public static final int EVTID_QCOPY_JOB_INFO = 0x20000;
    public static final int EVTID_QCOPY_JOB_RESTART = 0x20001;
    public static final int EVTID_QCOPY_JOB_FAIL = 0x20002;
    public static final int EVTID_QCOPY_JOB_ABORT = 0x20003;
    public static final int EVTID_QCOPY_JOB_ABORT_LBA_SIZE = 0x20004;

    /**
     * These ids form pairs that start 0x3E8 apart: 0x203E8-0x203E9, 0x207D0-0x207D1 and, below,
     * 0x20BB8-0x20BB9. The values between the pairs are not declared in this class.
     */
    public static final int EVTID_SCSI_BUSRESET = 0x203E8;
    public static final int EVTID_SCSI_HOST_ERROR = 0x203E9;
    public static final int EVTID_SAS_PORT_REPLY_ERROR = 0x207D0;
    public static final int EVTID_SAS_UNKNOWN_PORT_REPLY_ERROR = 0x207D1;

    public static final int EVTID_FC_PORT_REPLY_ERROR = 0x20BB8;
    public static final int EVTID_FC_UNKNOWN_PORT_REPLY_ERROR = 0x20BB9;

    /**
     * Three consecutive ids, 0x20FA0 to 0x20FA2. The accepted template takes one %s. The rejected
     * and logout templates each take two: the text after "from" first, then the bracketed reason.
     */
    public static final int EVTID_ISCSI_LOGIN_ACCEPTED = 0x20FA0;
    public static final int EVTID_ISCSI_LOGIN_REJECTED = 0x20FA1;
    public static final int EVTID_ISCSI_LOGOUT_RECVD = 0x20FA2;

    /**
     * Ten consecutive ids from 0x30000 to 0x30009. EVTID_MODE_ID_FAIL belongs to this run by its
     * value, 0x30008, and its stored name string matches its constant name exactly.
     */
    public static final int EVTID_SATA_ENABLE_DEV_FAIL = 0x30000;
    public static final int EVTID_SATA_EDMA_MEM_FAIL = 0x30001;
    public static final int EVTID_SATA_REMAP_MEM_FAIL = 0x30002;
    public static final int EVTID_SATA_PRD_MEM_FAIL = 0x30003;
    public static final int EVTID_SATA_REVISION_ID_FAIL = 0x30004;
    public static final int EVTID_SATA_SET_REG_FAIL = 0x30005;
    public static final int EVTID_SATA_INIT_FAIL = 0x30006;
    public static final int EVTID_SATA_DIAG_FAIL = 0x30007;
    public static final int EVTID_MODE_ID_FAIL = 0x30008;
    public static final int EVTID_SATA_CHIP_COUNT_ERROR = 0x30009;

    /**
     * The local and JBOD firmware-upgrade ids run on consecutively from 0x30188 to 0x3018D. The
     * JBOD templates put a %1d before the bracketed %s, so each takes one argument more than the
     * local form, with the number first and the text second.
     */
    public static final int EVTID_DISK_UPGRADE_STARTED = 0x30188;
    public static final int EVTID_DISK_UPGRADE_FINISHED = 0x30189;
    public static final int EVTID_DISK_UPGRADE_FAILED = 0x3018A;

    public static final int EVTID_JBOD_DISK_UPGRADE_STARTED = 0x3018B;
    public static final int EVTID_JBOD_DISK_UPGRADE_FINISHED = 0x3018C;
    public static final int EVTID_JBOD_DISK_UPGRADE_FAILED = 0x3018D;

    /**
     * 0x40000 to 0x40005. Each template takes exactly one %1d. A width of 1 is only a minimum, so
     * 12 still prints as 12, never cut to one digit.
     */
    public static final int EVTID_PD_INSERTED = 0x40000;
    public static final int EVTID_PD_REMOVED = 0x40001;
    public static final int EVTID_HDD_READERR = 0x40002;
    public static final int EVTID_HDD_WRITEERR = 0x40003;
    public static final int EVTID_HDD_ERROR = 0x40004;
    public static final int EVTID_HDD_IO_TIMEOUT = 0x40005;

    /**
     * The power ids run from 0x403E8 to 0x403EC and the fan ids from 0x404B0 to 0x404B5. The two
     * run starts are 0xC8 (200) apart, and every template in both runs takes a single %s.
     */
    public static final int EVTID_ENV_POWER_INSTALL = 0x403E8;
    public static final int EVTID_ENV_POWER_ABSENT = 0x403E9;
    public static final int EVTID_ENV_POWER_RST = 0x403EA;
    public static final int EVTID_ENV_POWER_FAIL = 0x403EB;
    public static final int EVTID_ENV_POWER_SIG_VOL = 0x403EC;


    /**
     * FAN_TRACK (0x404B4) is declared before FAN_OVER_SPEED (0x404B5) but registered after it in
     * the constructor. The order of puts has no effect on lookup, because each get goes straight
     * to the entry for its key.
     */
    public static final int EVTID_ENV_FAN_RST = 0x404B0;
    public static final int EVTID_ENV_FAN_FAIL = 0x404B1;
    public static final int EVTID_ENV_FAN_PR = 0x404B2;
    public static final int EVTID_ENV_FAN_NOT_PR = 0x404B3;
    public static final int EVTID_ENV_FAN_TRACK = 0x404B4;
    public static final int EVTID_ENV_FAN_OVER_SPEED = 0x404B5;


    /**
     * 0x40578 to 0x4057D, consecutive. All six templates take one %s. For THERM_TRACK the template
     * is the bare %s, so the whole message text comes from its argument.
     */
    public static final int EVTID_ENV_THERM_LEVEL_1 = 0x40578;
    public static final int EVTID_ENV_THERM_LEVEL_2 = 0x40579;
    public static final int EVTID_ENV_THERM_LEVEL_2_SHUTDOWN = 0x4057a; // system auto shutdown
    public static final int EVTID_ENV_THERM_IGNORE_VALUE = 0x4057b;
    public static final int EVTID_ENV_THERM_TRACK = 0x4057c;
    public static final int EVTID_ENV_THERM_L2_CTR_SHUTDOWN = 0x4057d;

    /**
     * 0x40640 to 0x40645, consecutive. LEVEL_3 and TRACK have bare %s templates, unlike the other
     * four voltage ids, which wrap their %s in fixed text.
     */
    public static final int EVTID_ENV_VOL_LEVEL_1 = 0x40640;
    public static final int EVTID_ENV_VOL_LEVEL_2 = 0x40641;
    public static final int EVTID_ENV_VOL_LEVEL_2_SHUTDOWN = 0x40642;
    public static final int EVTID_ENV_VOL_LEVEL_3 = 0x40643;
    public static final int EVTID_ENV_VOL_TRACK = 0x40644;
    public static final int EVTID_ENV_VOL_L2_CTR_SHUTDOWN = 0x40645;

    /**
     * Four consecutive ids from 0x40708. None of their templates contains a conversion, so they
     * need no arguments.
     */
    public static final int EVTID_ENV_UPS_OK = 0x40708;
    public static final int EVTID_ENV_UPS_FAIL = 0x40709;
    public static final int EVTID_ENV_UPS_AC_LOSS = 0x4070A;
    public static final int EVTID_ENV_UPS_POWER_LOW = 0x4070B;


    /**
     * 0x407D0 and 0x407D1. The threshold template takes a %1d disk number and then a %s. The
     * failure template takes only the number.
     */
    public static final int EVTID_SMART_TEC = 0x407D0;
    public static final int EVTID_SMART_FAIL = 0x407D1;

    public static final int EVTID_RB_FAILOVER = 0x40898;

    /**
     * 0x40898 and the pair 0x40960-0x40961 stand apart from their neighbours, and none of their
     * three templates takes an argument.
     */
    public static final int EVTID_WDT_SHUTDOWN = 0x40960;
    public static final int EVTID_WDT_RESET = 0x40961;

    /**
     * 0x41388 to 0x4138D match the six ids at 0x40000 one for one, with the same wording. Each
     * JBOD template takes two %1d values, the JBOD number first and the disk number second, where
     * the local templates take one.
     */
    public static final int EVTID_JBOD_PD_INSERTED = 0x41388;
    public static final int EVTID_JBOD_PD_REMOVED = 0x41389;
    public static final int EVTID_JBOD_HDD_READERR = 0x4138A;
    public static final int EVTID_JBOD_HDD_WRITEERR = 0x4138B;
    public static final int EVTID_JBOD_HDD_ERROR = 0x4138C;
    public static final int EVTID_JBOD_HDD_IO_TIMEOUT = 0x4138D;

    /**
     * 0x41450 and 0x41451 take a single %1d. The controller pair that follows sits much higher, at
     * 0x4151A and 0x4151B.
     */
    public static final int EVTID_JBOD_INSERTED = 0x41450;
    public static final int EVTID_JBOD_REMOVED = 0x41451;
    public static final int EVTID_JBOD_CTR_INSERTED = 0x4151A;
    public static final int EVTID_JBOD_CTR_REMOVED = 0x4151B;

    /**
     * Declared last, but numerically just below the controller pair, so 0x41518 to 0x4151B form
     * one unbroken range. Declaration order has no effect. Only distinct values matter.
     */
    public static final int EVTID_JBOD_SMART_TEC = 0x41518;
    public static final int EVTID_JBOD_SMART_FAIL = 0x41519;
    
    /**
     * The enclosure ids come in runs starting at 0x42710, 0x427D8, 0x428A0 and 0x42968, each 0xC8
     * (200) above the previous one. Their templates use only %s conversions, including for the
     * JBOD position, unlike the %1d used by the JBOD ids above.
     */
    public static final int EVTID_ENC_PS_FAIL = 0x42710;
    public static final int EVTID_ENC_PS_NORMAL = 0x42711;

    public static final int EVTID_ENC_FAN_FAIL = 0x427D8;
    public static final int EVTID_ENC_FAN_NORMAL = 0x427D9;

    public static final int EVTID_ENC_VOLT_WARN_OV = 0x428A0;
    public static final int EVTID_ENC_VOLT_WARN_UV = 0x428A1;
    public static final int EVTID_ENC_VOLT_CRIT_OV = 0x428A2;
    public static final int EVTID_ENC_VOLT_CRIT_UV = 0x428A3;
    public static final int EVTID_ENC_VOLT_RECOVERY = 0x428A4;

    public static final int EVTID_ENC_THERM_WARN_OT = 0x42968;
    public static final int EVTID_ENC_THERM_WARN_UT = 0x42969;
    public static final int EVTID_ENC_THERM_FAIL_OT = 0x4296A;
    public static final int EVTID_ENC_THERM_FAIL_UT = 0x4296B;
    public static final int EVTID_ENC_THERM_RECOVERY = 0x4296C;

    /**
     * The LVM block runs without a gap from 0x50000 through 0x50087, 136 ids in all, including the
     * replacement runs below. A new id here must take a value outside that range, or an existing
     * entry would be replaced.
     */
    public static final int EVTID_LVM_VG_CREATE_OK = 0x50000;
    public static final int EVTID_LVM_VG_CREATE_OK_SMI = 0x50001;
    public static final int EVTID_LVM_VG_CREATE_FAIL = 0x50002;
    public static final int EVTID_LVM_VG_DELETE = 0x50003;
    public static final int EVTID_LVM_VG_DELETE_SMI = 0x50004;
    public static final int EVTID_LVM_VG_RENAME = 0x50005;
    public static final int EVTID_LVM_UDV_CREATE_OK = 0x50006;
    public static final int EVTID_LVM_UDV_CREATE_OK_SMI = 0x50007;
    public static final int EVTID_LVM_UDV_CREATE_FAIL = 0x50008;
    public static final int EVTID_LVM_UDV_DELETE = 0x50009;
    public static final int EVTID_LVM_UDV_DELETE_SMI = 0x5000A;
    public static final int EVTID_LVM_UDV_RENAME = 0x5000B;
    public static final int EVTID_LVM_UDV_READONLY = 0x5000C;
    public static final int EVTID_LVM_UDV_WR_BACK = 0x5000D;
    public static final int EVTID_LVM_UDV_WR_THRU = 0x5000E;
    public static final int EVTID_LVM_UDV_EXTEND = 0x5000F;
    public static final int EVTID_LVM_UDV_ATTACH_LUN_OK = 0x50010;
    public static final int EVTID_LVM_UDV_ATTACH_LUN_FAIL = 0x50011;
    public static final int EVTID_LVM_UDV_DETACH_LUN_OK = 0x50012;
    public static final int EVTID_LVM_UDV_DETACH_LUN_FAIL = 0x50013;
    public static final int EVTID_LVM_UDV_INIT_STARTED = 0x50014;
    public static final int EVTID_LVM_UDV_INIT_FINISHED = 0x50015;
    public static final int EVTID_LVM_UDV_INIT_FAILED = 0x50016;
    public static final int EVTID_LVM_UDV_REBUILD_STARTED = 0x50017;
    public static final int EVTID_LVM_UDV_REBUILD_FINISHED = 0x50018;
    public static final int EVTID_LVM_UDV_REBUILD_FAILED = 0x50019;
    public static final int EVTID_LVM_UDV_MIGRATE_STARTED = 0x5001A;
    public static final int EVTID_LVM_UDV_MIGRATE_FINISHED = 0x5001B;
    public static final int EVTID_LVM_UDV_MIGRATE_FAILED = 0x5001C;
    public static final int EVTID_LVM_UDV_SCRUB_STARTED = 0x5001D;
    public static final int EVTID_LVM_UDV_SCRUB_FINISHED = 0x5001E;
    public static final int EVTID_LVM_VG_MIGRATE_STARTED = 0x5001F;
    public static final int EVTID_LVM_VG_MIGRATE_FINISHED = 0x50020;
    public static final int EVTID_LVM_VG_ACTIVATED = 0x50021;
    public static final int EVTID_LVM_VG_DEACTIVATED = 0x50022;
    public static final int EVTID_LVM_UDV_REWRITE_STARTED = 0x50023;
    public static final int EVTID_LVM_UDV_REWRITE_FINISHED = 0x50024;
    public static final int EVTID_LVM_UDV_REWRITE_FAILED = 0x50025;
    public static final int EVTID_LVM_VG_DEGRADED = 0x50026;
    public static final int EVTID_LVM_UDV_DEGRADED = 0x50027;
    public static final int EVTID_LVM_VG_FAILED = 0x50028;
    public static final int EVTID_LVM_UDV_FAILED = 0x50029;
    public static final int EVTID_LVM_UDV_IO_FAULT = 0x5002A;
    public static final int EVTID_LVM_RECOVERABLE_READ_ERROR = 0x5002B;
    public static final int EVTID_LVM_RECOVERABLE_WRITE_ERROR = 0x5002C;
    public static final int EVTID_LVM_UNRECOVERABLE_READ_ERROR = 0x5002D;
    public static final int EVTID_LVM_UNRECOVERABLE_WRITE_ERROR = 0x5002E;
    public static final int EVTID_LVM_CONFIG_READ_FAIL = 0x5002F;
    public static final int EVTID_LVM_CONFIG_WRITE_FAIL = 0x50030;
    public static final int EVTID_LVM_CV_BOOT_ERROR_ADJUST_GLOBAL = 0x50031;
    public static final int EVTID_LVM_CV_BOOT_GLOBAL = 0x50032;
    public static final int EVTID_LVM_CV_BOOT_ERROR_CREATE_GLOBAL = 0x50033;
    public static final int EVTID_LVM_PD_DEDICATED_SPARE = 0x50034;
    public static final int EVTID_LVM_PD_GLOBAL_SPARE = 0x50035;
    public static final int EVTID_LVM_PD_READ_ERROR = 0x50036;
    public static final int EVTID_LVM_PD_WRITE_ERROR = 0x50037;
    public static final int EVTID_LVM_SNAP_MEM = 0x50038;
    public static final int EVTID_LVM_SNAP_SPACE_OVERFLOW = 0x50039;
    public static final int EVTID_LVM_SNAP_THRESHOLD = 0x5003A;
    public static final int EVTID_LVM_SNAP_DELETE = 0x5003B;
    public static final int EVTID_LVM_SNAP_AUTO_DELETE = 0x5003C;
    public static final int EVTID_LVM_SNAP_TAKE = 0x5003D;
    public static final int EVTID_LVM_SNAP_SET_SPACE = 0x5003E;
    public static final int EVTID_LVM_SNAP_ROLLBACK_STARTED = 0x5003F;
    public static final int EVTID_LVM_SNAP_ROLLBACK_FINISHED = 0x50040;
    public static final int EVTID_LVM_SNAP_QUOTA_REACHED = 0x50041;
    public static final int EVTID_LVM_SCRUB_WRONG_PARITY = 0x50042;
    public static final int EVTID_LVM_SCRUB_DATA_RECOVERED = 0x50043;
    public static final int EVTID_LVM_PD_FREED = 0x50044;
    public static final int EVTID_JBOD_LVM_PD_FREED = 0x50045;
    public static final int EVTID_LVM_VG_IMPORTED = 0x50046;
    public static final int EVTID_LVM_VG_RESTORED = 0x50047;
    public static final int EVTID_LVM_UDV_RESTORED = 0x50048;
    public static final int EVTID_JBOD_LVM_PD_DEDICATED_SPARE = 0x50049;
    public static final int EVTID_JBOD_LVM_PD_GLOBAL_SPARE = 0x5004A;
    public static final int EVTID_JBOD_LVM_CONFIG_READ_FAIL = 0x5004B;
    public static final int EVTID_JBOD_LVM_CONFIG_WRITE_FAIL = 0x5004C;
    public static final int EVTID_JBOD_LVM_PD_READ_ERROR = 0x5004D;
    public static final int EVTID_JBOD_LVM_PD_WRITE_ERROR = 0x5004E;
    public static final int EVTID_LVM_RG_OWNER_CHANGED = 0x5004F;
    public static final int EVTID_LVM_FORCE_CTR_WRITE_THRU = 0x50050;
    public static final int EVTID_LVM_RESTORE_CTR_CACHE_MODE = 0x50051;
    public static final int EVTID_LVM_FAILOVER_COMPLETED = 0x50052;
    public static final int EVTID_LVM_FAILBACK_COMPLETED = 0x50053;
    public static final int EVTID_LVM_PD_SCRUB_STARTED = 0x50054;
    public static final int EVTID_LVM_PD_SCRUB_COMPLETED = 0x50055;
    public static final int EVTID_JBOD_LVM_PD_SCRUB_STARTED = 0x50056;
    public static final int EVTID_JBOD_LVM_PD_SCRUB_COMPLETED = 0x50057;
    public static final int EVTID_LVM_SCRUB_RECOVERED_DATA = 0x50058;
    public static final int EVTID_LVM_SCRUB_PARITY_RECOVERED = 0x50059;
    public static final int EVTID_LVM_UDV_SCRUB_ABORTED = 0x5005A;
    public static final int EVTID_LVM_SNAP_CLEAR_SPACE = 0x5005B;
    public static final int EVTID_LVM_LARGE_VG_CREATED = 0x5005C;
    public static final int EVTID_LVM_WEAK_VG_CREATED = 0x5005D;
    public static final int EVTID_LVM_VG_SIZE_SHRUNK = 0x5005E;
    public static final int EVTID_LVM_UDV_CLONE_STARTED = 0x5005F;
    public static final int EVTID_LVM_UDV_CLONE_FINISHED = 0x50060;
    public static final int EVTID_LVM_UDV_CLONE_FAILED = 0x50061;
    public static final int EVTID_LVM_UDV_CLONE_ABORTED = 0x50062;
    public static final int EVTID_LVM_UDV_REPLICATE_STARTED = 0x50063;
    public static final int EVTID_LVM_UDV_REPLICATE_FINISHED = 0x50064;
    public static final int EVTID_LVM_UDV_REPLICATE_FAILED = 0x50065;
    public static final int EVTID_LVM_UDV_REPLICATE_ABORTED = 0x50066;
    public static final int EVTID_LVM_UDV_ERASE_FINISHED = 0x50067;
    public static final int EVTID_LVM_UDV_ERASE_FAILED = 0x50068;
    public static final int EVTID_LVM_UDV_ERASE_STARTED = 0x50069;
    public static final int EVTID_LVM_UDV_SET_AS_REPLICA = 0x5006A;
    public static final int EVTID_LVM_UDV_SET_AS_RAID = 0x5006B;
    public static final int EVTID_LVM_UDV_REPLICA_SET = 0x5006C;
    public static final int EVTID_LVM_UDV_REPLICA_RESET = 0x5006D;
    public static final int EVTID_LVM_UDV_CLONE_SET = 0x5006E;
    public static final int EVTID_LVM_UDV_CLONE_RESET = 0x5006F;
    public static final int EVTID_LVM_SRC_REPLICATE_STARTED = 0x50070;
    public static final int EVTID_LVM_SRC_REPLICATE_FINISHED = 0x50071;
    public static final int EVTID_LVM_SRC_REPLICATE_FAILED = 0x50072;
    public static final int EVTID_LVM_SRC_REPLICATE_ABORTED = 0x50073;
    public static final int EVTID_LVM_VG_MOVE_STARTED = 0x50074;
    public static final int EVTID_LVM_VG_MOVE_FINISHED = 0x50075;
    public static final int EVTID_LVM_UDV_MOVE_STARTED = 0x50076;
    public static final int EVTID_LVM_UDV_MOVE_FINISHED = 0x50077;
    public static final int EVTID_LVM_UDV_MOVE_FAILED = 0x50078;
    public static final int EVTID_LVM_UDV_ATTACH_LUN = 0x50079;
    public static final int EVTID_LVM_UDV_DETACH_LUN = 0x5007A;
    public static final int EVTID_LVM_VG_DISK_MISSING = 0x5007B;

    /**
     * The replacement ids come in three runs of four: started, finished and failed. Within each
     * run the four templates take 2, 3, 3 and 4 %4d arguments, depending on whether each side
     * names a PD alone or a JBOD and a PD.
     */
    public static final int EVTID_LVM_PD_RPS_STARTED_L2L = 0x5007C;
    public static final int EVTID_LVM_PD_RPS_STARTED_L2F = 0x5007D;
    public static final int EVTID_LVM_PD_RPS_STARTED_F2L = 0x5007E;
    public static final int EVTID_LVM_PD_RPS_STARTED_F2F = 0x5007F;

    public static final int EVTID_LVM_PD_RPS_FINISHED_L2L = 0x50080;
    public static final int EVTID_LVM_PD_RPS_FINISHED_L2F = 0x50081;
    public static final int EVTID_LVM_PD_RPS_FINISHED_F2L = 0x50082;
    public static final int EVTID_LVM_PD_RPS_FINISHED_F2F = 0x50083;

    public static final int EVTID_LVM_PD_RPS_FAILED_L2L = 0x50084;
    public static final int EVTID_LVM_PD_RPS_FAILED_L2F = 0x50085;
    public static final int EVTID_LVM_PD_RPS_FAILED_F2L = 0x50086;
    public static final int EVTID_LVM_PD_RPS_FAILED_F2F = 0x50087;

    /**
     * Twelve consecutive ids from 0x60000 to 0x6000B. Five templates take one %1d controller
     * number, six take no argument, and PATH_NG takes two %1d values.
     */
    public static final int EVTID_HAC_CTR_INSERTED = 0x60000;
    public static final int EVTID_HAC_CTR_REMOVED = 0x60001;
    public static final int EVTID_HAC_CTR_TIMEOUT = 0x60002;
    public static final int EVTID_HAC_CTR_LOCKDOWN = 0x60003;
    public static final int EVTID_HAC_CTR_MEMORY_NG = 0x60004;
    public static final int EVTID_HAC_CTR_FIRMWARE_NG = 0x60005;
    public static final int EVTID_HAC_CTR_LOWSPEED_NG = 0x60006;
    public static final int EVTID_HAC_CTR_HIGHSPEED_NG = 0x60007;
    public static final int EVTID_HAC_CTR_BE_NG = 0x60008;
    public static final int EVTID_HAC_CTR_FE_NG = 0x60009;
    public static final int EVTID_HAC_JBOD_HDD_PATH_NG = 0x6000A;
    public static final int EVTID_HAC_CTR_FAILOVER = 0x6000B;

    /**
     * 0x70000 to 0x70003. Each template takes two %s: the first before "login" or "logout", the
     * second after "from".
     */
    public static final int EVTID_RMS_CONSOLE_LOGIN = 0x70000;
    public static final int EVTID_RMS_CONSOLE_LOGOUT = 0x70001;
    public static final int EVTID_RMS_WEB_LOGIN = 0x70002;
    public static final int EVTID_RMS_WEB_LOGOUT = 0x70003;

    /**
     * This run continues by ones from 0x70004 to 0x70011, fourteen ids, ending with
     * SEND_MAIL_FAIL.
     */
    public static final int EVTID_SYS_SHUTDOWN = 0x70004;
    public static final int EVTID_SYS_REBOOT = 0x70005;
    public static final int EVTID_FW_UPGRADE_START = 0x70006;
    public static final int EVTID_FW_UPGRADE_SUCCESS = 0x70007;
    public static final int EVTID_FW_UPGRADE_FAILURE = 0x70008;
    public static final int EVTID_IPC_FW_UPGRADE_TIMEOUT = 0x70009;
    public static final int EVTID_SYS_CONSOLE_SHUTDOWN = 0x7000A;
    public static final int EVTID_SYS_WEB_SHUTDOWN = 0x7000B;
    public static final int EVTID_SYS_BTN_SHUTDOWN = 0x7000C;
    public static final int EVTID_SYS_CONSOLE_REBOOT = 0x7000D;
    public static final int EVTID_SYS_WEB_REBOOT = 0x7000E;
    public static final int EVTID_SYS_LCM_SHUTDOWN = 0x7000F;
    public static final int EVTID_SYS_LCM_REBOOT = 0x70010;
    public static final int EVTID_SEND_MAIL_FAIL = 0x70011;
    /**
     * 0x70017 follows 0x70011; the five values between them are not declared in this class. The
     * next ids continue at 0x7001C and run unbroken to 0x70022, across the two groups below.
     */
    public static final int EVTID_CTR_REBOOT_FWSYNC = 0x70017;

    public static final int EVTID_AUTO_QREP_NOT_ENABLE = 0x7001C;
    public static final int EVTID_AUTO_QREP_ERR = 0x7001D;
    public static final int EVTID_AUTO_QREP_NO_SNAP = 0x7001E;
    public static final int EVTID_QREP_PORTAL_ENABLED = 0x7001F;
    public static final int EVTID_QREP_PORTAL_DISABLED = 0x70020;

    public static final int EVTID_AUTO_CLONE_ERR = 0x70021;
    public static final int EVTID_AUTO_CLONE_NO_SNAP = 0x70022;
    
    /**
     * 0x700F9 and 0xA2C2A stand apart from the other ids. Each is registered on its own in the
     * constructor.
     */
    public static final int EVTID_RMS_LOG_CLEAR = 0x700F9;

    public static final int EVTID_CONFIG_IMPORTED = 0xA2C2A;



    /**
     * Builds the whole table eagerly. Each put pairs an id constant with a new two-element array
     * holding the constant's name as a string literal and its message template. The name literal
     * is typed by hand, so renaming a constant does not change what getEventName returns for it.
     * An id that is declared but never put here has no entry, and both getters return null for it.
     */
    public QEventMap () {
        // 272 is only HashMap's starting capacity. The map still grows by itself if more entries
        // are added than its table allows at the default 0.75 load factor, so new registrations
        // need no change to this number.
        super(272);
        // Every value is a fresh array in the layout the getters assume: index 0 is the name,
        // index 1 is the template. A template with no % conversion, like this one, is a complete
        // message as it stands.
        this.put(EVTID_TEST, new String[]{"EVTID_TEST", "Test event happened."});
        // %4x prints an integer in lowercase hexadecimal, padded with spaces to at least four
        // columns: 255 becomes "  ff". 0x12345 prints all five digits, because a width never
        // truncates.
        this.put(EVTID_ECC_SINGLE, new String[]{"EVTID_ECC_SINGLE", "Single-bit ECC error is detected at %4x"});
        this.put(EVTID_ECC_MULTIPLE, new String[]{"EVTID_ECC_MULTIPLE", "Multi-bit ECC error is detected at %4x"});
        this.put(EVTID_ECC_DIMM, new String[]{"EVTID_ECC_DIMM", "ECC memory is installed"});
        this.put(EVTID_ECC_NONE, new String[]{"EVTID_ECC_NONE", "Non-ECC memory is installed"});
        // The template is split across lines only for length. %4d pads the count to four columns,
        // so 64 reads "(  64 KB)".
        this.put(EVTID_BBM_START_SYNCING,
                new String[]{"EVTID_BBM_START_SYNCING",
                "Abnormal shutdown detected, start flushing battery-backed data (%4d KB)."});
        this.put(EVTID_BBM_STOP_SYNCING,
                new String[]{"EVTID_BBM_STOP_SYNCING",
                "Abnormal shutdown detected, flushing battery-backed data finished"});

        this.put(EVTID_BBM_INSTALLED, new String[]{"EVTID_BBM_INSTALLED", "Battery backup module is detected"});
        this.put(EVTID_BBM_STS_GOOD, new String[]{"EVTID_BBM_STS_GOOD", "Battery backup module is good"});
        this.put(EVTID_BBM_STS_CHARGING, new String[]{"EVTID_BBM_STS_CHARGING", "Battery backup module is charging"});
        this.put(EVTID_BBM_STS_FAIL, new String[]{"EVTID_BBM_STS_FAIL", "Battery backup module is failed"});
        // The one argument is inserted as text in place of %s. The template itself supplies no
        // wording for that value.
        this.put(EVTID_BBM_ENABLED, new String[]{"EVTID_BBM_ENABLED", "Battery backup feature is %s."});
        this.put(EVTID_BBM_INSERTED, new String[]{"EVTID_BBM_INSERTED", "Battery backup module is inserted"});
        this.put(EVTID_BBM_REMOVED, new String[]{"EVTID_BBM_REMOVED", "Battery backup module is removed"});

        this.put(EVTID_QCOPY_JOB_INFO, new String[]{"EVTID_QCOPY_JOB_INFO", "Qcopy start, Target %s,IP %s ,Type %s."});
        this.put(EVTID_QCOPY_JOB_RESTART, new String[]{"EVTID_QCOPY_JOB_RESTART", "Qcopy restart, Target %s,IP %s,Type %s."});
        this.put(EVTID_QCOPY_JOB_FAIL, new String[]{"EVTID_QCOPY_JOB_FAIL", "Qcopy connection fail."});
        this.put(EVTID_QCOPY_JOB_ABORT, new String[]{"EVTID_QCOPY_JOB_ABORT", "Qcopy task was aborted."});
        this.put(EVTID_QCOPY_JOB_ABORT_LBA_SIZE, new String[]{"EVTID_QCOPY_JOB_ABORT_LBA_SIZE", "Qcopy task was aborted. reason :UDV LBA size ONLY support 512 bytes."});

        // %4d pads the bus number to four columns, so bus 3 reads "Bus    3".
        this.put(EVTID_SCSI_BUSRESET,
                new String[]{"EVTID_SCSI_BUSRESET", "Received SCSI Bus Reset event at the SCSI Bus %4d"});
        this.put(EVTID_SCSI_HOST_ERROR, new String[]{"EVTID_SCSI_HOST_ERROR", "SCSI Host allocation failed"});

        // %16x prints the port value in hex, padded to sixteen columns. 0x1234 appears as twelve
        // spaces followed by 1234, and a value needing all sixteen hex digits fills the field with
        // no padding. The UNKNOWN variant below takes no argument.
        this.put(EVTID_SAS_PORT_REPLY_ERROR,
                new String[]{"EVTID_SAS_PORT_REPLY_ERROR", "SAS HBA port %16x reply terminated abnormally"});
        this.put(EVTID_SAS_UNKNOWN_PORT_REPLY_ERROR,
                new String[]{"EVTID_SAS_UNKNOWN_PORT_REPLY_ERROR", "SAS frontend reply terminated abnormally"});

        this.put(EVTID_FC_PORT_REPLY_ERROR,
                new String[]{"EVTID_FC_PORT_REPLY_ERROR", "FC HBA port %16x reply terminated abnormally"});
        this.put(EVTID_FC_UNKNOWN_PORT_REPLY_ERROR,
                new String[]{"EVTID_FC_UNKNOWN_PORT_REPLY_ERROR", "FC frontend reply terminated abnormally"});
        this.put(EVTID_ISCSI_LOGIN_ACCEPTED, new String[]{"EVTID_ISCSI_LOGIN_ACCEPTED", "iSCSI login from %s succeeds."});
        this.put(EVTID_ISCSI_LOGIN_REJECTED,
                new String[]{"EVTID_ISCSI_LOGIN_REJECTED", "iSCSI login from %s was rejected, reason [%s]."});
        this.put(EVTID_ISCSI_LOGOUT_RECVD,
                new String[]{"EVTID_ISCSI_LOGOUT_RECVD", "iSCSI logout from %s was received, reason [%s]."});

        this.put(EVTID_SATA_ENABLE_DEV_FAIL, new String[]{"EVTID_SATA_ENABLE_DEV_FAIL", "Failed to enable the SATA pci device"});
        this.put(EVTID_SATA_EDMA_MEM_FAIL, new String[]{"EVTID_SATA_EDMA_MEM_FAIL", "Failed to allocate memory for SATA EDMA"});
        this.put(EVTID_SATA_REMAP_MEM_FAIL, new String[]{"EVTID_SATA_REMAP_MEM_FAIL", "Failed to remap SATA memory io spcae"});
        this.put(EVTID_SATA_PRD_MEM_FAIL, new String[]{"EVTID_SATA_PRD_MEM_FAIL", "Failed to init SATA PRD memory manager"});
        this.put(EVTID_SATA_REVISION_ID_FAIL, new String[]{"EVTID_SATA_REVISION_ID_FAIL", "Failed to get SATA revision id"});
        this.put(EVTID_SATA_SET_REG_FAIL, new String[]{"EVTID_SATA_SET_REG_FAIL", "Failed to set SATA register"});
        this.put(EVTID_SATA_INIT_FAIL, new String[]{"EVTID_SATA_INIT_FAIL", "Core failed to initialize the SATA adapter"});
        this.put(EVTID_SATA_DIAG_FAIL, new String[]{"EVTID_SATA_DIAG_FAIL", "SATA Adapter diagnostics failed"});
        this.put(EVTID_MODE_ID_FAIL, new String[]{"EVTID_MODE_ID_FAIL", "SATA Mode ID failed"});
        this.put(EVTID_SATA_CHIP_COUNT_ERROR, new String[]{"EVTID_SATA_CHIP_COUNT_ERROR", "SATA Chip count error"});

        this.put(EVTID_DISK_UPGRADE_STARTED, new String[]{"EVTID_DISK_UPGRADE_STARTED", "PD [%s] starts upgrading firmware process."});
        this.put(EVTID_DISK_UPGRADE_FINISHED, new String[]{"EVTID_DISK_UPGRADE_FINISHED", "PD [%s] finished upgrading firmware process."});
        this.put(EVTID_DISK_UPGRADE_FAILED, new String[]{"EVTID_DISK_UPGRADE_FAILED", "PD [%s] upgrade firmware failed."});

        // These JBOD variants take a %1d JBOD number before the bracketed %s, one argument more
        // than the local templates above. A minimum width of 1 adds no padding: 3 stays "3" and 10
        // stays "10".
        this.put(EVTID_JBOD_DISK_UPGRADE_STARTED, new String[]{"EVTID_JBOD_DISK_UPGRADE_STARTED", "JBOD %1d PD [%s] starts upgrading firmware process."});
        this.put(EVTID_JBOD_DISK_UPGRADE_FINISHED, new String[]{"EVTID_JBOD_DISK_UPGRADE_FINISHED", "JBOD %1d PD [%s] finished upgrading firmware process."});
        this.put(EVTID_JBOD_DISK_UPGRADE_FAILED, new String[]{"EVTID_JBOD_DISK_UPGRADE_FAILED", "JBOD %1d PD [%s] upgrade firmware failed."});

        this.put(EVTID_PD_INSERTED, new String[]{"EVTID_PD_INSERTED", "Disk %1d is inserted into system"});
        this.put(EVTID_PD_REMOVED, new String[]{"EVTID_PD_REMOVED", "Disk %1d is removed from system"});
        this.put(EVTID_HDD_READERR, new String[]{"EVTID_HDD_READERR", "Disk %1d read block error"});
        this.put(EVTID_HDD_WRITEERR, new String[]{"EVTID_HDD_WRITEERR", "Disk %1d write block error"});
        this.put(EVTID_HDD_ERROR, new String[]{"EVTID_HDD_ERROR", "Disk %1d is disabled"});
        this.put(EVTID_HDD_IO_TIMEOUT, new String[]{"EVTID_HDD_IO_TIMEOUT", "Disk %1d gets no response"});

        this.put(EVTID_ENV_POWER_INSTALL, new String[]{"EVTID_ENV_POWER_INSTALL", "Power(%s) is installed"});
        this.put(EVTID_ENV_POWER_ABSENT, new String[]{"EVTID_ENV_POWER_ABSENT", "Power(%s) is absent"});
        this.put(EVTID_ENV_POWER_RST, new String[]{"EVTID_ENV_POWER_RST", "Power(%s) is restored to work."});
        this.put(EVTID_ENV_POWER_FAIL, new String[]{"EVTID_ENV_POWER_FAIL", "Power(%s) is not functioning"});
        // Like the other power entries, this template takes a single %s, here placed inside the
        // parentheses.
        this.put(EVTID_ENV_POWER_SIG_VOL, new String[]{"EVTID_ENV_POWER_SIG_VOL", "PSU signal detection(%s)"});

        this.put(EVTID_ENV_FAN_RST, new String[]{"EVTID_ENV_FAN_RST", "Fan(%s) is restored to work."});
        this.put(EVTID_ENV_FAN_FAIL, new String[]{"EVTID_ENV_FAN_FAIL", "Fan(%s) is not functioning"});
        this.put(EVTID_ENV_FAN_PR, new String[]{"EVTID_ENV_FAN_PR", "Fan(%s) is installed"});
        this.put(EVTID_ENV_FAN_NOT_PR, new String[]{"EVTID_ENV_FAN_NOT_PR", "Fan(%s) is not present"});
        // Registered before EVTID_ENV_FAN_TRACK although its id is one higher. Where an entry
        // lands in a HashMap depends on the key's hash, not on the order of these calls.
        this.put(EVTID_ENV_FAN_OVER_SPEED, new String[]{"EVTID_ENV_FAN_OVER_SPEED", "Fan(%s) is over speed"});
        // A template made only of %s has no wording of its own. The formatted message is exactly
        // the argument's text.
        this.put(EVTID_ENV_FAN_TRACK, new String[]{"EVTID_ENV_FAN_TRACK", "%s"});

        this.put(EVTID_ENV_THERM_LEVEL_1, new String[]{"EVTID_ENV_THERM_LEVEL_1", "System temperature(%s) is higher."});
        this.put(EVTID_ENV_THERM_LEVEL_2, new String[]{"EVTID_ENV_THERM_LEVEL_2", "System Overheated(%s)!!!"});
        this.put(EVTID_ENV_THERM_LEVEL_2_SHUTDOWN,
                new String[]{"EVTID_ENV_THERM_LEVEL_2_SHUTDOWN",
                "System Overheated(%s)!!! The system will auto shutdown immediately."});
        // Takes the same single %s as the level 2 entries, but places it inside the bracketed
        // reason instead of after "System Overheated".
        this.put(EVTID_ENV_THERM_L2_CTR_SHUTDOWN,
                new String[]{"EVTID_ENV_THERM_L2_CTR_SHUTDOWN",
                "The controller will auto shutdown immediately, reason [ Overheated(%s) ]."});
        this.put(EVTID_ENV_THERM_IGNORE_VALUE, new String[]{"EVTID_ENV_THERM_IGNORE_VALUE", "Unable to update thermal value on %s"});
        this.put(EVTID_ENV_THERM_TRACK, new String[]{"EVTID_ENV_THERM_TRACK", "%s"});

        this.put(EVTID_ENV_VOL_LEVEL_1, new String[]{"EVTID_ENV_VOL_LEVEL_1", "System voltages(%s) is higher/lower."});
        this.put(EVTID_ENV_VOL_LEVEL_2, new String[]{"EVTID_ENV_VOL_LEVEL_2", "System voltages(%s) failed!!!"});
        this.put(EVTID_ENV_VOL_LEVEL_2_SHUTDOWN,
                new String[]{"EVTID_ENV_VOL_LEVEL_2_SHUTDOWN",
                "System voltages(%s) failed!!! The system will auto shutdown immediately."});
        this.put(EVTID_ENV_VOL_L2_CTR_SHUTDOWN,
                new String[]{"EVTID_ENV_VOL_L2_CTR_SHUTDOWN",
                "The controller will auto shutdown immediately, reason [ Voltage abnormal(%s) ]."});
        // Two more templates made only of %s. Their message text comes wholly from the argument,
        // unlike the other voltage entries.
        this.put(EVTID_ENV_VOL_LEVEL_3, new String[]{"EVTID_ENV_VOL_LEVEL_3", "%s"});
        this.put(EVTID_ENV_VOL_TRACK, new String[]{"EVTID_ENV_VOL_TRACK", "%s"});

        this.put(EVTID_ENV_UPS_OK, new String[]{"EVTID_ENV_UPS_OK", "Successfully detect UPS"});
        this.put(EVTID_ENV_UPS_FAIL, new String[]{"EVTID_ENV_UPS_FAIL", "Failed to detect UPS"});
        this.put(EVTID_ENV_UPS_AC_LOSS, new String[]{"EVTID_ENV_UPS_AC_LOSS", "AC loss for system is detected"});
        this.put(EVTID_ENV_UPS_POWER_LOW,
                new String[]{"EVTID_ENV_UPS_POWER_LOW", "UPS Power Low!!! The system will auto shutdown immediately."});

        this.put(EVTID_SMART_TEC,
                new String[]{"EVTID_SMART_TEC",
                "Disk %1d: S.M.A.R.T. Threshold Exceed Condition occurred for attribute %s"});
        // Takes only the %1d disk number. The threshold template above also takes an attribute %s
        // after the number.
        this.put(EVTID_SMART_FAIL, new String[]{"EVTID_SMART_FAIL", "Disk %1d: failed to get S.M.A.R.T information"});

        this.put(EVTID_RB_FAILOVER, new String[]{"EVTID_RB_FAILOVER", "RedBoot failover event occurred"});

        this.put(EVTID_WDT_SHUTDOWN, new String[]{"EVTID_WDT_SHUTDOWN", "Watchdog timeout shutdown occurred"});
        this.put(EVTID_WDT_RESET, new String[]{"EVTID_WDT_RESET", "Watchdog timeout reset occurred"});

        // Same wording as the local disk entries, with two %1d values in the order JBOD number,
        // then disk number.
        this.put(EVTID_JBOD_PD_INSERTED, new String[]{"EVTID_JBOD_PD_INSERTED", "JBOD %1d disk %1d is inserted into system"});
        this.put(EVTID_JBOD_PD_REMOVED, new String[]{"EVTID_JBOD_PD_REMOVED", "JBOD %1d disk %1d is removed from system"});
        this.put(EVTID_JBOD_HDD_READERR, new String[]{"EVTID_JBOD_HDD_READERR", "JBOD %1d disk %1d read block error"});
        this.put(EVTID_JBOD_HDD_WRITEERR, new String[]{"EVTID_JBOD_HDD_WRITEERR", "JBOD %1d disk %1d write block error"});
        this.put(EVTID_JBOD_HDD_ERROR, new String[]{"EVTID_JBOD_HDD_ERROR", "JBOD %1d disk %1d is disabled"});
        this.put(EVTID_JBOD_HDD_IO_TIMEOUT, new String[]{"EVTID_JBOD_HDD_IO_TIMEOUT", "JBOD %1d disk %1d gets no response"});

        this.put(EVTID_JBOD_INSERTED, new String[]{"EVTID_JBOD_INSERTED", "JBOD %1d is inserted into system"});
        this.put(EVTID_JBOD_REMOVED, new String[]{"EVTID_JBOD_REMOVED", "JBOD %1d is removed from system"});
        // Argument order is the controller %s first, then the JBOD %1d. The disk templates just
        // above put the JBOD number first.
        this.put(EVTID_JBOD_CTR_INSERTED,
                new String[]{"EVTID_JBOD_CTR_INSERTED", "Controller (%s) of JBOD %1d is inserted into system"});
        this.put(EVTID_JBOD_CTR_REMOVED,
                new String[]{"EVTID_JBOD_CTR_REMOVED", "Controller (%s) of JBOD %1d is removed from system"});

        this.put(EVTID_JBOD_SMART_TEC,
                new String[]{"EVTID_JBOD_SMART_TEC",
                "JBOD %1d disk %1d: S.M.A.R.T. Threshold Exceed Condition occurred for attribute %s"});
        this.put(EVTID_JBOD_SMART_FAIL,
                new String[]{"EVTID_JBOD_SMART_FAIL",
                "JBOD %1d disk %1d: failed to get S.M.A.R.T information"});

        this.put(EVTID_ENC_PS_FAIL, new String[] {"EVTID_ENC_PS_FAIL", "Power Supply of %s in JBOD %s is FAIL" });
        this.put(EVTID_ENC_PS_NORMAL, new String[] {"EVTID_ENC_PS_NORMAL", "Power Supply of %s in JBOD %s is NORMAL" });
        this.put(EVTID_ENC_FAN_FAIL, new String[] {"EVTID_ENC_FAN_FAIL", "Cooling fan of %s in JBOD %s is FAIL" });
        this.put(EVTID_ENC_FAN_NORMAL, new String[] {"EVTID_ENC_FAN_NORMAL", "Cooling fan of %s in JBOD %s is NORMAL" });
        // The voltage warning and critical templates take three %s: the first after "Voltage of",
        // the reading after "read as", then the JBOD. The RECOVERY template drops the reading and
        // takes two, so argument lists differ within this run.
        this.put(EVTID_ENC_VOLT_WARN_OV, new String[] {"EVTID_ENC_VOLT_WARN_OV", "Voltage of %s read as %s in JBOD %s is WARN OVER" });
        this.put(EVTID_ENC_VOLT_WARN_UV, new String[] {"EVTID_ENC_VOLT_WARN_UV", "Voltage of %s read as %s in JBOD %s is WARN UNDER" });
        this.put(EVTID_ENC_VOLT_CRIT_OV, new String[] {"EVTID_ENC_VOLT_CRIT_OV", "Voltage of %s read as %s in JBOD %s is CRIT OVER" });
        this.put(EVTID_ENC_VOLT_CRIT_UV, new String[] {"EVTID_ENC_VOLT_CRIT_UV", "Voltage of %s read as %s in JBOD %s is CRIT UNDER" });
        this.put(EVTID_ENC_VOLT_RECOVERY, new String[] {"EVTID_ENC_VOLT_RECOVERY", "Voltage of %s in JBOD %s is NORMAL" });
        this.put(EVTID_ENC_THERM_WARN_OT, new String[] {"EVTID_ENC_THERM_WARN_OT", "Temperature of %s read as %s in JBOD %s is OT WARNING" });
        this.put(EVTID_ENC_THERM_WARN_UT, new String[] {"EVTID_ENC_THERM_WARN_UT", "Temperature of %s read as %s in JBOD %s is UT WARNING" });
        this.put(EVTID_ENC_THERM_FAIL_OT, new String[] {"EVTID_ENC_THERM_FAIL_OT", "Temperature of %s read as %s in JBOD %s is OT FAILURE" });
        this.put(EVTID_ENC_THERM_FAIL_UT, new String[] {"EVTID_ENC_THERM_FAIL_UT", "Temperature of %s read as %s in JBOD %s is UT FAILURE" });
        this.put(EVTID_ENC_THERM_RECOVERY, new String[] {"EVTID_ENC_THERM_RECOVERY", "Temperature of %s in JBOD %s is NORMAL" });

        this.put(EVTID_LVM_VG_CREATE_OK, new String[]{"EVTID_LVM_VG_CREATE_OK", "VG %s has been created."});
        // %4d%s has no separator: 5 and "vg0" produce "   5vg0". All four _SMI entries use this
        // exact template.
        this.put(EVTID_LVM_VG_CREATE_OK_SMI, new String[]{"EVTID_LVM_VG_CREATE_OK_SMI", "%4d%s"});
        this.put(EVTID_LVM_VG_CREATE_FAIL, new String[]{"EVTID_LVM_VG_CREATE_FAIL", "Failed to create VG %s."});
        this.put(EVTID_LVM_VG_DELETE, new String[]{"EVTID_LVM_VG_DELETE", "VG %s has been deleted."});
        this.put(EVTID_LVM_VG_DELETE_SMI, new String[]{"EVTID_LVM_VG_DELETE_SMI", "%4d%s"});
        this.put(EVTID_LVM_VG_RENAME, new String[]{"EVTID_LVM_VG_RENAME", "VG %s has been renamed as %s."});
        this.put(EVTID_LVM_UDV_CREATE_OK, new String[]{"EVTID_LVM_UDV_CREATE_OK", "UDV %s has been created."});
        this.put(EVTID_LVM_UDV_CREATE_OK_SMI,
                new String[]{"EVTID_LVM_UDV_CREATE_OK_SMI", "%4d%s"});
        this.put(EVTID_LVM_UDV_CREATE_FAIL,
                new String[]{"EVTID_LVM_UDV_CREATE_FAIL", "Failed to create UDV %s."});
        this.put(EVTID_LVM_UDV_DELETE,
                new String[]{"EVTID_LVM_UDV_DELETE", "UDV %s has been deleted."});
        this.put(EVTID_LVM_UDV_DELETE_SMI,
                new String[]{"EVTID_LVM_UDV_DELETE_SMI", "%4d%s"});
        this.put(EVTID_LVM_UDV_RENAME,
                new String[]{"EVTID_LVM_UDV_RENAME", "Name of UDV %s has been renamed to %s."});
        this.put(EVTID_LVM_UDV_READONLY,
                new String[]{"EVTID_LVM_UDV_READONLY", "Cache policy of UDV %s has been set as read only."});
        this.put(EVTID_LVM_UDV_WR_BACK,
                new String[]{"EVTID_LVM_UDV_WR_BACK", "Cache policy of UDV %s has been set as write-back."});
        this.put(EVTID_LVM_UDV_WR_THRU,
                new String[]{"EVTID_LVM_UDV_WR_THRU", "Cache policy of UDV %s has been set as write-through."});
        this.put(EVTID_LVM_UDV_EXTEND,
                new String[]{"EVTID_LVM_UDV_EXTEND", "Size of UDV %s extends."});
        this.put(EVTID_LVM_UDV_ATTACH_LUN_OK,
                new String[]{"EVTID_LVM_UDV_ATTACH_LUN_OK", "UDV %s has been LUN-attached."});
        this.put(EVTID_LVM_UDV_ATTACH_LUN_FAIL,
                new String[]{"EVTID_LVM_UDV_ATTACH_LUN_FAIL", "Failed to attach LUN to UDV %s."});
        this.put(EVTID_LVM_UDV_DETACH_LUN_OK,
                new String[]{"EVTID_LVM_UDV_DETACH_LUN_OK", "UDV %s has been detached."});
        // Takes three %4d numbers in the order bus, SCSI ID, lun. With 0, 1 and 2 it reads "bus
        // 0, SCSI ID    1, lun    2".
        this.put(EVTID_LVM_UDV_DETACH_LUN_FAIL,
                new String[]{"EVTID_LVM_UDV_DETACH_LUN_FAIL",
                "Failed to attach LUN from bus %4d, SCSI ID %4d, lun %4d."});
        this.put(EVTID_LVM_UDV_INIT_STARTED,
                new String[]{"EVTID_LVM_UDV_INIT_STARTED", "UDV %s starts initialization."});
        this.put(EVTID_LVM_UDV_INIT_FINISHED,
                new String[]{"EVTID_LVM_UDV_INIT_FINISHED", "UDV %s completed initialization."});
        this.put(EVTID_LVM_UDV_INIT_FAILED,
                new String[]{"EVTID_LVM_UDV_INIT_FAILED", "Failed to complete initialization of UDV %s."});
        this.put(EVTID_LVM_UDV_REBUILD_STARTED,
                new String[]{"EVTID_LVM_UDV_REBUILD_STARTED", "UDV %s starts rebuilding."});
        this.put(EVTID_LVM_UDV_REBUILD_FINISHED,
                new String[]{"EVTID_LVM_UDV_REBUILD_FINISHED", "UDV %s completes rebuilding."});
        this.put(EVTID_LVM_UDV_REBUILD_FAILED,
                new String[]{"EVTID_LVM_UDV_REBUILD_FAILED", "Failed to complete rebuild of UDV %s."});
        this.put(EVTID_LVM_UDV_MIGRATE_STARTED,
                new String[]{"EVTID_LVM_UDV_MIGRATE_STARTED", "UDV %s starts migration."});
        this.put(EVTID_LVM_UDV_MIGRATE_FINISHED,
                new String[]{"EVTID_LVM_UDV_MIGRATE_FINISHED", "UDV %s completes migration."});
        this.put(EVTID_LVM_UDV_MIGRATE_FAILED,
                new String[]{"EVTID_LVM_UDV_MIGRATE_FAILED", "Failed to complete migration of UDV %s."});
        this.put(EVTID_LVM_UDV_SCRUB_STARTED,
                new String[]{"EVTID_LVM_UDV_SCRUB_STARTED", "Parity checking on UDV %s starts."});
        // Takes the volume %s first, then a %4d count. A count of 0 still prints, padded as "
        // 0".
        this.put(EVTID_LVM_UDV_SCRUB_FINISHED,
                new String[]{"EVTID_LVM_UDV_SCRUB_FINISHED",
                "Parity checking on UDV %s completes with %4d parity/data inconsistency found."});
        this.put(EVTID_LVM_VG_MIGRATE_STARTED,
                new String[]{"EVTID_LVM_VG_MIGRATE_STARTED", "VG %s starts migration."});
        this.put(EVTID_LVM_VG_MIGRATE_FINISHED,
                new String[]{"EVTID_LVM_VG_MIGRATE_FINISHED", "VG %s completes migration."});

        this.put(EVTID_LVM_VG_MOVE_STARTED,
                new String[]{"EVTID_LVM_VG_MOVE_STARTED", "VG %s starts moving."});
        this.put(EVTID_LVM_VG_MOVE_FINISHED,
                new String[]{"EVTID_LVM_VG_MOVE_FINISHED", "VG %s completes moving."});
        this.put(EVTID_LVM_UDV_MOVE_STARTED,
                new String[]{"EVTID_LVM_UDV_MOVE_STARTED", "UDV %s starts moving."});
        this.put(EVTID_LVM_UDV_MOVE_FINISHED,
                new String[]{"EVTID_LVM_UDV_MOVE_FINISHED", "UDV %s completes moving."});
        this.put(EVTID_LVM_UDV_MOVE_FAILED,
                new String[]{"EVTID_LVM_UDV_MOVE_FAILED", "Failed to complete move of UDV %s."});
        // Takes two %s arguments, the LUN first and the VD second. The detach entry below uses the
        // same order.
        this.put(EVTID_LVM_UDV_ATTACH_LUN,
                new String[]{"EVTID_LVM_UDV_ATTACH_LUN", "LUN %s is attached to VD %s."});
        this.put(EVTID_LVM_UDV_DETACH_LUN,
                new String[]{"EVTID_LVM_UDV_DETACH_LUN", "LUN %s is detached from VD %s."});

        this.put(EVTID_LVM_VG_ACTIVATED,
                new String[]{"EVTID_LVM_VG_ACTIVATED", "VG %s has been manually activated."});
        this.put(EVTID_LVM_VG_DEACTIVATED,
                new String[]{"EVTID_LVM_VG_DEACTIVATED", "VG %s has been manually deactivated."});
        // %8x pads the hex LBA to eight columns, so LBA 0x1000 becomes "    1000". Values above
        // 0xFFFFFFFF widen the field instead of being cut, so columns line up only below that.
        this.put(EVTID_LVM_UDV_REWRITE_STARTED,
                new String[]{"EVTID_LVM_UDV_REWRITE_STARTED", "Rewrite at LBA %8x of UDV %s starts."});
        this.put(EVTID_LVM_UDV_REWRITE_FINISHED,
                new String[]{"EVTID_LVM_UDV_REWRITE_FINISHED", "Rewrite at LBA %8x of UDV %s completes."});
        this.put(EVTID_LVM_UDV_REWRITE_FAILED,
                new String[]{"EVTID_LVM_UDV_REWRITE_FAILED", "Rewrite at LBA %8x of UDV %s failed."});
        this.put(EVTID_LVM_VG_DEGRADED,
                new String[]{"EVTID_LVM_VG_DEGRADED", "VG %s is in degraded mode."});
        this.put(EVTID_LVM_UDV_DEGRADED,
                new String[]{"EVTID_LVM_UDV_DEGRADED", "UDV %s is in degraded mode."});
        this.put(EVTID_LVM_VG_FAILED,
                new String[]{"EVTID_LVM_VG_FAILED", "VG %s is failed."});
        this.put(EVTID_LVM_UDV_FAILED,
                new String[]{"EVTID_LVM_UDV_FAILED", "UDV %s is failed."});
        // Unlike the LBA templates, this one uses %8d, so the stripe number prints in decimal
        // padded to eight columns: 42 becomes six spaces then 42.
        this.put(EVTID_LVM_UDV_IO_FAULT,
                new String[]{"EVTID_LVM_UDV_IO_FAULT", "I/O failure for stripe number %8d in UDV %s."});
        // The LBA-range templates take the start and the end as two %8x values before the volume
        // %s. 0x100 and 0x1FF give "     100-     1ff".
        this.put(EVTID_LVM_RECOVERABLE_READ_ERROR,
                new String[]{"EVTID_LVM_RECOVERABLE_READ_ERROR",
                "Recoverable read error occurred at LBA %8x-%8x of UDV %s."});
        this.put(EVTID_LVM_RECOVERABLE_WRITE_ERROR,
                new String[]{"EVTID_LVM_RECOVERABLE_WRITE_ERROR",
                "Recoverable write error occurred at LBA %8x-%8x of UDV %s."});
        this.put(EVTID_LVM_UNRECOVERABLE_READ_ERROR,
                new String[]{"EVTID_LVM_UNRECOVERABLE_READ_ERROR",
                "Unrecoverable read error occurred at LBA %8x-%8x of UDV %s."});
        this.put(EVTID_LVM_UNRECOVERABLE_WRITE_ERROR,
                new String[]{"EVTID_LVM_UNRECOVERABLE_WRITE_ERROR",
                "Unrecoverable write error occurred at LBA %8x-%8x of UDV %s."});
        // The config failure templates take the range as two %8x values and end with a %4d PD
        // number, three arguments in all.
        this.put(EVTID_LVM_CONFIG_READ_FAIL,
                new String[]{"EVTID_LVM_CONFIG_READ_FAIL", "Config read failed at LBA %8x-%8x of PD %4d."});
        this.put(EVTID_LVM_CONFIG_WRITE_FAIL,
                new String[]{"EVTID_LVM_CONFIG_WRITE_FAIL", "Config write failed at LBA %8x-%8x of PD %4d."});
        this.put(EVTID_LVM_CV_BOOT_ERROR_ADJUST_GLOBAL,
                new String[]{"EVTID_LVM_CV_BOOT_ERROR_ADJUST_GLOBAL", "Failed to change size of the global cache."});
        this.put(EVTID_LVM_CV_BOOT_GLOBAL,
                new String[]{"EVTID_LVM_CV_BOOT_GLOBAL", "The global cache is ok."});
        this.put(EVTID_LVM_CV_BOOT_ERROR_CREATE_GLOBAL,
                new String[]{"EVTID_LVM_CV_BOOT_ERROR_CREATE_GLOBAL", "Failed to create the global cache."});
        // The PD number comes first as %4d, then the VG name as %s.
        this.put(EVTID_LVM_PD_DEDICATED_SPARE,
                new String[]{"EVTID_LVM_PD_DEDICATED_SPARE",
                "Assign PD %4d to be the dedicated spare disk of VG %s."});
        this.put(EVTID_LVM_PD_GLOBAL_SPARE,
                new String[]{"EVTID_LVM_PD_GLOBAL_SPARE", "Assign PD %4d to Global Spare Disks."});
        this.put(EVTID_LVM_PD_READ_ERROR,
                new String[]{"EVTID_LVM_PD_READ_ERROR", "Read error occurred at LBA %8x-%8x of PD %4d."});
        this.put(EVTID_LVM_PD_WRITE_ERROR,
                new String[]{"EVTID_LVM_PD_WRITE_ERROR", "Write error occurred at LBA %8x-%8x of PD %4d."});
        this.put(EVTID_LVM_SNAP_MEM,
                new String[]{"EVTID_LVM_SNAP_MEM", "Failed to allocate snapshot memory for UDV %s."});
        this.put(EVTID_LVM_SNAP_SPACE_OVERFLOW,
                new String[]{"EVTID_LVM_SNAP_SPACE_OVERFLOW", "Failed to allocate snapshot space for UDV %s."});
        this.put(EVTID_LVM_SNAP_THRESHOLD,
                new String[]{"EVTID_LVM_SNAP_THRESHOLD", "The snapshot space threshold of UDV %s has been reached."});
        this.put(EVTID_LVM_SNAP_DELETE,
                new String[]{"EVTID_LVM_SNAP_DELETE", "The snapshot UDV %s has been deleted."});
        this.put(EVTID_LVM_SNAP_AUTO_DELETE,
                new String[]{"EVTID_LVM_SNAP_AUTO_DELETE",
                "The oldest snapshot UDV %s has been deleted to obtain extra snapshot space."});
        this.put(EVTID_LVM_SNAP_TAKE,
                new String[]{"EVTID_LVM_SNAP_TAKE", "A snapshot on UDV %s has been taken."});
        this.put(EVTID_LVM_SNAP_SET_SPACE,
                new String[]{"EVTID_LVM_SNAP_SET_SPACE", "Set the snapshot space of UDV %s to %4u MB."});
        this.put(EVTID_LVM_SNAP_ROLLBACK_STARTED,
                new String[]{"EVTID_LVM_SNAP_ROLLBACK_STARTED", "Snapshot rollback of UDV %s has been started."});
        this.put(EVTID_LVM_SNAP_ROLLBACK_FINISHED,
                new String[]{"EVTID_LVM_SNAP_ROLLBACK_FINISHED", "Snapshot rollback of UDV %s has been finished."});
        this.put(EVTID_LVM_SNAP_QUOTA_REACHED,
                new String[]{"EVTID_LVM_SNAP_QUOTA_REACHED", "The quota assigned to snapshot %s is reached."});
        this.put(EVTID_LVM_SCRUB_WRONG_PARITY,
                new String[]{"EVTID_LVM_SCRUB_WRONG_PARITY",
                "The parity/data inconsistency is found at LBA %8x-%8x when checking parity on UDV %s."});
        this.put(EVTID_LVM_SCRUB_DATA_RECOVERED,
                new String[]{"EVTID_LVM_SCRUB_DATA_RECOVERED",
                "The data at LBA %8x-%8x is recovered when checking parity on UDV %s."});
        this.put(EVTID_LVM_PD_FREED,
                new String[]{"EVTID_LVM_PD_FREED", "PD %4d has been freed from RG %s."});
        // JBOD variants put a %4d JBOD number before the %4d PD number, one argument more than the
        // local form just above.
        this.put(EVTID_JBOD_LVM_PD_FREED,
                new String[]{"EVTID_JBOD_LVM_PD_FREED", "JBOD %4d PD %4d has been freed from RG %s."});
        this.put(EVTID_LVM_VG_IMPORTED,
                new String[]{"EVTID_LVM_VG_IMPORTED", "Configuration of VG %s has been imported."});
        this.put(EVTID_LVM_VG_RESTORED,
                new String[]{"EVTID_LVM_VG_RESTORED", "Configuration of VG %s has been restored."});
        this.put(EVTID_LVM_UDV_RESTORED,
                new String[]{"EVTID_LVM_UDV_RESTORED", "Configuration of UDV %s has been restored."});
        this.put(EVTID_JBOD_LVM_PD_DEDICATED_SPARE,
                new String[]{"EVTID_JBOD_LVM_PD_DEDICATED_SPARE",
                "Assign JBOD %4d PD %4d to be the dedicated spare disk of VG %s."});
        this.put(EVTID_JBOD_LVM_PD_GLOBAL_SPARE,
                new String[]{"EVTID_JBOD_LVM_PD_GLOBAL_SPARE", "Assign JBOD %4d PD %4d to Global Spare Disks."});
        this.put(EVTID_JBOD_LVM_CONFIG_READ_FAIL,
                new String[]{"EVTID_JBOD_LVM_CONFIG_READ_FAIL",
                "Config read error occurred at LBA %8x-%8x of JBOD %4d PD %4d."});
        this.put(EVTID_JBOD_LVM_CONFIG_WRITE_FAIL,
                new String[]{"EVTID_JBOD_LVM_CONFIG_WRITE_FAIL",
                "Config write error occurred at LBA %8x-%8x of JBOD %4d PD %4d."});
        this.put(EVTID_JBOD_LVM_PD_READ_ERROR,
                new String[]{"EVTID_JBOD_LVM_PD_READ_ERROR",
                "Read error occurred at LBA %8x-%8x of JBOD %4d PD %4d."});
        this.put(EVTID_JBOD_LVM_PD_WRITE_ERROR,
                new String[]{"EVTID_JBOD_LVM_PD_WRITE_ERROR",
                "Write error occurred at LBA %8x-%8x of JBOD %4d PD %4d."});
        // Controller numbers in these LVM messages use %4d, padded to four columns. The HAC
        // controller templates further down use %1d.
        this.put(EVTID_LVM_RG_OWNER_CHANGED,
                new String[]{"EVTID_LVM_RG_OWNER_CHANGED", "The preferred owner of RG %s has been changed to controller %4d."});
        this.put(EVTID_LVM_FORCE_CTR_WRITE_THRU,
                new String[]{"EVTID_LVM_FORCE_CTR_WRITE_THRU", "Controller %4d forced to adopt write-through mode on failover."});
        this.put(EVTID_LVM_RESTORE_CTR_CACHE_MODE,
                new String[]{"EVTID_LVM_RESTORE_CTR_CACHE_MODE", "Controller %4d restored to previous caching mode on failback."});
        this.put(EVTID_LVM_FAILOVER_COMPLETED,
                new String[]{"EVTID_LVM_FAILOVER_COMPLETED", "All volumes in controller %4d completed failover process."});
        this.put(EVTID_LVM_FAILBACK_COMPLETED,
                new String[]{"EVTID_LVM_FAILBACK_COMPLETED", "All volumes in controller %4d completed failback process."});
        this.put(EVTID_LVM_PD_SCRUB_STARTED,
                new String[]{"EVTID_LVM_PD_SCRUB_STARTED", "PD %4d starts disk scrubbing process."});
        this.put(EVTID_LVM_PD_SCRUB_COMPLETED,
                new String[]{"EVTID_LVM_PD_SCRUB_COMPLETED", "PD %4d completed disk scrubbing process."});
        this.put(EVTID_JBOD_LVM_PD_SCRUB_STARTED,
                new String[]{"EVTID_JBOD_LVM_PD_SCRUB_STARTED",
                "JBOD %4d PD %4d starts disk scrubbing process."});
        this.put(EVTID_JBOD_LVM_PD_SCRUB_COMPLETED,
                new String[]{"EVTID_JBOD_LVM_PD_SCRUB_COMPLETED",
                "JBOD %4d PD %4d completed disk scrubbing process."});
        this.put(EVTID_LVM_SCRUB_RECOVERED_DATA,
                new String[]{"EVTID_LVM_SCRUB_RECOVERED_DATA",
                "A recoverable read error occurred at LBA %8x-%8x when checking parity on UDV %s."});
        this.put(EVTID_LVM_SCRUB_PARITY_RECOVERED,
                new String[]{"EVTID_LVM_SCRUB_PARITY_RECOVERED",
                "The parity at LBA %8x-%8x is regenerated when checking parity on UDV %s."});
        // Takes the same arguments as SCRUB_FINISHED, the volume and then the count. Only the verb
        // differs.
        this.put(EVTID_LVM_UDV_SCRUB_ABORTED,
                new String[]{"EVTID_LVM_UDV_SCRUB_ABORTED",
                "Parity checking on UDV %s stops with %4d parity/data inconsistency found."});
        this.put(EVTID_LVM_SNAP_CLEAR_SPACE,
                new String[]{"EVTID_LVM_SNAP_CLEAR_SPACE", "The snapshot space of UDV %s is cleared."});
        // %4d is the number of disks here and the number of chassis in the next entry. Both come
        // after the RG name.
        this.put(EVTID_LVM_LARGE_VG_CREATED,
                new String[]{"EVTID_LVM_LARGE_VG_CREATED", "A large RG %s with %4d disks included is created."});
        this.put(EVTID_LVM_WEAK_VG_CREATED,
                new String[]{"EVTID_LVM_WEAK_VG_CREATED", "A RG %s made up disks across %4d chassis is created."});
        this.put(EVTID_LVM_VG_SIZE_SHRUNK,
                new String[]{"EVTID_LVM_VG_SIZE_SHRUNK", "The total size of RG %s shrunk."});
        // From here through the remote-replication entries, every template ends in \n. The
        // description returned for these ids therefore includes a trailing line break that the
        // others lack.
        this.put(EVTID_LVM_UDV_CLONE_STARTED,
                new String[]{"EVTID_LVM_UDV_CLONE_STARTED", "VD %s starts cloning process.\n"});
        this.put(EVTID_LVM_UDV_CLONE_FINISHED,
                new String[]{"EVTID_LVM_UDV_CLONE_FINISHED", "VD %s finished cloning process.\n"});
        this.put(EVTID_LVM_UDV_CLONE_FAILED,
                new String[]{"EVTID_LVM_UDV_CLONE_FAILED", "The cloning in VD %s failed.\n"});
        this.put(EVTID_LVM_UDV_CLONE_ABORTED,
                new String[]{"EVTID_LVM_UDV_CLONE_ABORTED", "The cloning in VD %s was aborted.\n"});
        this.put(EVTID_LVM_UDV_REPLICATE_STARTED,
                new String[]{"EVTID_LVM_UDV_REPLICATE_STARTED", "VD %s starts replication process.\n"});
        this.put(EVTID_LVM_UDV_REPLICATE_FINISHED,
                new String[]{"EVTID_LVM_UDV_REPLICATE_FINISHED", "VD %s finished replication process.\n"});
        this.put(EVTID_LVM_UDV_REPLICATE_FAILED,
                new String[]{"EVTID_LVM_UDV_REPLICATE_FAILED", "The replication in VD %s failed.\n"});
        this.put(EVTID_LVM_UDV_REPLICATE_ABORTED,
                new String[]{"EVTID_LVM_UDV_REPLICATE_ABORTED", "The replication in VD %s was aborted.\n"});
        this.put(EVTID_LVM_UDV_ERASE_FINISHED,
                new String[]{"EVTID_LVM_UDV_ERASE_FINISHED", "VD %s finished erasing process.\n"});
        this.put(EVTID_LVM_UDV_ERASE_FAILED,
                new String[]{"EVTID_LVM_UDV_ERASE_FAILED", "The erasing process of VD %s failed.\n"});
        this.put(EVTID_LVM_UDV_ERASE_STARTED,
                new String[]{"EVTID_LVM_UDV_ERASE_STARTED", "VD %s starts erasing process.\n"});
        this.put(EVTID_LVM_UDV_SET_AS_REPLICA,
                new String[]{"EVTID_LVM_UDV_SET_AS_REPLICA", "UDV %s has been configured as a replica.\n"});
        this.put(EVTID_LVM_UDV_SET_AS_RAID,
                new String[]{"EVTID_LVM_UDV_SET_AS_RAID", "UDV %s has been configured as a RAID volume.\n"});
        this.put(EVTID_LVM_UDV_REPLICA_SET,
                new String[]{"EVTID_LVM_UDV_REPLICA_SET", "The replica of VD %s has been designated.\n"});
        this.put(EVTID_LVM_UDV_REPLICA_RESET,
                new String[]{"EVTID_LVM_UDV_REPLICA_RESET", "The replica of VD %s is no longer designated.\n"});
        this.put(EVTID_LVM_UDV_CLONE_SET,
                new String[]{"EVTID_LVM_UDV_CLONE_SET", "The clone of VD %s has been designated.\n"});
        this.put(EVTID_LVM_UDV_CLONE_RESET,
                new String[]{"EVTID_LVM_UDV_CLONE_RESET", "The clone of VD %s is no longer designated.\n"});
        // Each remote template takes two %s: the remote VD first, then the VD that receives the
        // replication.
        this.put(EVTID_LVM_SRC_REPLICATE_STARTED,
                new String[]{"EVTID_LVM_SRC_REPLICATE_STARTED", "Remote VD %s starts replicating to VD %s.\n"});
        this.put(EVTID_LVM_SRC_REPLICATE_FINISHED,
                new String[]{"EVTID_LVM_SRC_REPLICATE_FINISHED", "Remote VD %s finished replication to VD %s.\n"});
        this.put(EVTID_LVM_SRC_REPLICATE_FAILED,
                new String[]{"EVTID_LVM_SRC_REPLICATE_FAILED", "Remote VD %s failed replication to VD %s.\n"});
        this.put(EVTID_LVM_SRC_REPLICATE_ABORTED,
                new String[]{"EVTID_LVM_SRC_REPLICATE_ABORTED", "Remote VD %s aborted replication to VD %s.\n"});
        this.put(EVTID_LVM_VG_DISK_MISSING,
                new String[]{"EVTID_LVM_VG_DISK_MISSING", "VG %s can not be activated because of missing disks."});
        // The started templates name the new PD first and the replaced one second. The finished
        // and failed templates below reverse that order and name the replaced PD first.
        this.put(EVTID_LVM_PD_RPS_STARTED_L2L,
                new String[]{"EVTID_LVM_PD_RPS_STARTED_L2L", "Assign PD %4d to replace PD %4d."});
        this.put(EVTID_LVM_PD_RPS_STARTED_L2F,
                new String[]{"EVTID_LVM_PD_RPS_STARTED_L2F", "Assign JBOD %4d PD %4d to replace PD %4d."});
        this.put(EVTID_LVM_PD_RPS_STARTED_F2L,
                new String[]{"EVTID_LVM_PD_RPS_STARTED_F2L", "Assign PD %4d to replace JBOD %4d PD %4d."});
        // With four %4d values 1, 2, 3 and 4 it reads "JBOD    1 PD    2 to replace JBOD    3 PD
        // 4".
        this.put(EVTID_LVM_PD_RPS_STARTED_F2F,
                new String[]{"EVTID_LVM_PD_RPS_STARTED_F2F", "Assign JBOD %4d PD %4d to replace JBOD %4d PD %4d."});

        this.put(EVTID_LVM_PD_RPS_FINISHED_L2L,
                new String[]{"EVTID_LVM_PD_RPS_FINISHED_L2L", "PD %4d is replaced by PD %4d."});
        this.put(EVTID_LVM_PD_RPS_FINISHED_L2F,
                new String[]{"EVTID_LVM_PD_RPS_FINISHED_L2F", "PD %4d is replaced by JBOD %4d PD %4d."});
        this.put(EVTID_LVM_PD_RPS_FINISHED_F2L,
                new String[]{"EVTID_LVM_PD_RPS_FINISHED_F2L", "JBOD %4d PD %4d is replaced by PD %4d."});
        this.put(EVTID_LVM_PD_RPS_FINISHED_F2F,
                new String[]{"EVTID_LVM_PD_RPS_FINISHED_F2F", "JBOD %4d PD %4d is replaced by JBOD %4d PD %4d."});

        this.put(EVTID_LVM_PD_RPS_FAILED_L2L,
                new String[]{"EVTID_LVM_PD_RPS_FAILED_L2L", "Failed to replace PD %4d with PD %4d."});
        this.put(EVTID_LVM_PD_RPS_FAILED_L2F,
                new String[]{"EVTID_LVM_PD_RPS_FAILED_L2F", "Failed to replace PD %4d with JBOD %4d PD %4d."});
        this.put(EVTID_LVM_PD_RPS_FAILED_F2L,
                new String[]{"EVTID_LVM_PD_RPS_FAILED_F2L", "Failed to replace JBOD %4d PD %4d with PD %4d."});
        this.put(EVTID_LVM_PD_RPS_FAILED_F2F,
                new String[]{"EVTID_LVM_PD_RPS_FAILED_F2F", "Failed to replace JBOD %4d PD %4d with JBOD %4d PD %4d."});

        // The HAC templates use %1d with no padding, so controller 0 prints as "0".
        this.put(EVTID_HAC_CTR_INSERTED, new String[]{"EVTID_HAC_CTR_INSERTED", "Controller %1d is inserted into system"});
        this.put(EVTID_HAC_CTR_REMOVED, new String[]{"EVTID_HAC_CTR_REMOVED", "Controller %1d is removed from system"});
        this.put(EVTID_HAC_CTR_TIMEOUT, new String[]{"EVTID_HAC_CTR_TIMEOUT", "Controller %1d gets no response"});
        this.put(EVTID_HAC_CTR_LOCKDOWN, new String[]{"EVTID_HAC_CTR_LOCKDOWN", "Controller %1d is locked down"});
        this.put(EVTID_HAC_CTR_MEMORY_NG, new String[]{"EVTID_HAC_CTR_MEMORY_NG", "Memory size mismatch"});
        this.put(EVTID_HAC_CTR_FIRMWARE_NG, new String[]{"EVTID_HAC_CTR_FIRMWARE_NG", "Firmware version mismatch"});
        this.put(EVTID_HAC_CTR_LOWSPEED_NG, new String[]{"EVTID_HAC_CTR_LOWSPEED_NG", "Low speed inter link is down"});
        this.put(EVTID_HAC_CTR_HIGHSPEED_NG, new String[]{"EVTID_HAC_CTR_HIGHSPEED_NG", "High speed inter link is down"});
        this.put(EVTID_HAC_CTR_BE_NG, new String[]{"EVTID_HAC_CTR_BE_NG", "SAS expander is down"});
        this.put(EVTID_HAC_CTR_FE_NG, new String[]{"EVTID_HAC_CTR_FE_NG", "FC IO controller is down"});
        // Takes two %1d values, the JBOD number and then the PD number.
        this.put(EVTID_HAC_JBOD_HDD_PATH_NG, new String[]{"EVTID_HAC_JBOD_HDD_PATH_NG", "Path redundancy to JBOD %1d PD %1d is lost"});
        this.put(EVTID_HAC_CTR_FAILOVER, new String[]{"EVTID_HAC_CTR_FAILOVER", "Controller %1d is forced to become the master on failover"});

        // Each login and logout template takes two %s: the first before the verb, the second after
        // "from".
        this.put(EVTID_RMS_CONSOLE_LOGIN, new String[]{"EVTID_RMS_CONSOLE_LOGIN", "%s login from %s via Console UI"});
        this.put(EVTID_RMS_CONSOLE_LOGOUT, new String[]{"EVTID_RMS_CONSOLE_LOGOUT", "%s logout from %s via Console UI"});
        this.put(EVTID_RMS_WEB_LOGIN, new String[]{"EVTID_RMS_WEB_LOGIN", "%s login from %s via Web UI"});
        this.put(EVTID_RMS_WEB_LOGOUT, new String[]{"EVTID_RMS_WEB_LOGOUT", "%s logout from %s via Web UI"});

        // Registered ahead of the SYS ids although its id, 0x700F9, is higher than theirs.
        // Registration order matters only when two puts share a key, in which case the later one
        // wins.
        this.put(EVTID_RMS_LOG_CLEAR,
                new String[]{"EVTID_RMS_LOG_CLEAR", "All event logs are cleared"});

        this.put(EVTID_SYS_SHUTDOWN, new String[]{"EVTID_SYS_SHUTDOWN", "System shutdown"});
        this.put(EVTID_SYS_REBOOT, new String[]{"EVTID_SYS_REBOOT", "System reboot"});
        this.put(EVTID_FW_UPGRADE_START, new String[]{"EVTID_FW_UPGRADE_START", "System firmware upgrade starts."});
        this.put(EVTID_FW_UPGRADE_SUCCESS, new String[]{"EVTID_FW_UPGRADE_SUCCESS", "System firmware upgrade succeeds."});
        this.put(EVTID_FW_UPGRADE_FAILURE, new String[]{"EVTID_FW_UPGRADE_FAILURE", "System firmware upgrade is failed."});
        this.put(EVTID_IPC_FW_UPGRADE_TIMEOUT, new String[]{"EVTID_IPC_FW_UPGRADE_TIMEOUT", "System firmware upgrade timeout on another controller"});
        this.put(EVTID_SYS_CONSOLE_SHUTDOWN,
                new String[]{"EVTID_SYS_CONSOLE_SHUTDOWN", "System shutdown from %s via Console UI"});
        this.put(EVTID_SYS_WEB_SHUTDOWN,
                new String[]{"EVTID_SYS_WEB_SHUTDOWN", "System shutdown from %s via Web UI"});
        this.put(EVTID_SYS_BTN_SHUTDOWN, new String[]{"EVTID_SYS_BTN_SHUTDOWN", "System shutdown via power button"});
        this.put(EVTID_SYS_CONSOLE_REBOOT,
                new String[]{"EVTID_SYS_CONSOLE_REBOOT", "System reboot from %s via Console UI"});
        this.put(EVTID_SYS_WEB_REBOOT,
                new String[]{"EVTID_SYS_WEB_REBOOT", "System reboot from %s via Web UI"});
        this.put(EVTID_SYS_LCM_SHUTDOWN, new String[]{"EVTID_SYS_LCM_SHUTDOWN", "System shutdown via LCM"});
        this.put(EVTID_SYS_LCM_REBOOT, new String[]{"EVTID_SYS_LCM_REBOOT", "System reboot via LCM"});

        // The template takes no argument; the bracketed reason is fixed text.
        this.put(EVTID_CTR_REBOOT_FWSYNC,
                new String[]{"EVTID_CTR_REBOOT_FWSYNC", "Controller reboot, reason [Firmware synchronization completed]"});

        // The NO_SNAP templates take the snapshot %s first, then the VD. The ERR templates take
        // one %s that forms the whole body after the task prefix.
        this.put(EVTID_AUTO_QREP_NOT_ENABLE,
                new String[]{"EVTID_AUTO_QREP_NOT_ENABLE", "Auto Replication task: Replication is not enabled for VD %s."});
        this.put(EVTID_AUTO_QREP_ERR,
                new String[]{"EVTID_AUTO_QREP_ERR", "Auto Replication task: %s."});
        this.put(EVTID_AUTO_QREP_NO_SNAP,
                new String[]{"EVTID_AUTO_QREP_NO_SNAP", "Auto Replication task: Snapshot %s is not found for VD %s."});
        this.put(EVTID_AUTO_CLONE_ERR,
                new String[]{"EVTID_AUTO_CLONE_ERR", "Auto clone task: %s."});
        this.put(EVTID_AUTO_CLONE_NO_SNAP,
                new String[]{"EVTID_AUTO_CLONE_NO_SNAP", "Auto clone task: Snapshot %s is not found for VD %s."});
        this.put(EVTID_QREP_PORTAL_ENABLED,
                new String[]{"EVTID_QREP_PORTAL_ENABLED", "Replication portal is enabled"});
        this.put(EVTID_QREP_PORTAL_DISABLED,
                new String[]{"EVTID_QREP_PORTAL_DISABLED", "Replication portal is disabled"});
        // Registered near the end although its id, 0x70011, falls inside the SYS run. It takes one
        // %s.
        this.put(EVTID_SEND_MAIL_FAIL,
                new String[]{"EVTID_SEND_MAIL_FAIL", "Failed to send event to %s."});

        // The last registration. Its %s comes before the fixed words, so the argument starts the
        // message.
        this.put(EVTID_CONFIG_IMPORTED,
                new String[]{"EVTID_CONFIG_IMPORTED", "%s config imported."});

    }

    /**
     * Returns the name string stored at index 0 for evtId, or null when no entry exists. The
     * result is the literal written in the constructor, not a value derived from the constant
     * itself.
     */
    public String getEventName (int evtId) {

        // evtId is autoboxed to an Integer, which equals a stored Integer key when the values
        // match. Casting a missing entry's null gives a null array without error. A value stored
        // by other code that is not a String[] throws ClassCastException here instead.
        String evtStrings[] = (String[])this.get(evtId);

        // An unknown id returns null rather than throwing, so callers must check the result before
        // using it.
        if (evtStrings != null) {
            return evtStrings[0];
        } else {
            return null;
        }

    }

    /**
     * Returns the template at index 1 unformatted, with conversions such as %s and %4d still in
     * place. Replacing them with an event's values is left to the caller. An unknown id gives
     * null.
     */
    public String getEventDesp (int evtId) {

        // The lookup is the same as in getEventName. Each getter does its own get, so a caller
        // that needs both strings makes two lookups.
        String evtStrings[] = (String[])this.get(evtId);

        if (evtStrings != null) {
            // Reading index 1 needs an array of at least two elements. The constructor stores
            // arrays of exactly two.
            return evtStrings[1];
        } else {
            return null;
        }

    }

}
