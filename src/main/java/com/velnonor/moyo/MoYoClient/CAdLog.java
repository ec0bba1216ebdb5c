/*
 * Describes one ad log entry as a row of T_AD_LOG. The constructor registers twelve columns with
 * the CTable base, and each column ties a public field to a column name and a SQL definition.
 * insert hands this object and its class to the inherited insert, which returns an error code
 * paired with a Long. Callers fill the public fields first and then call insert.
 */
package com.velnonor.moyo.MoYoClient;

import android.util.Pair;

import com.velnonor.moyo.Database.CColumn;
import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.Database.CTable;
import com.velnonor.moyo.E_ERROR_CODE;

public class CAdLog extends CTable {

    public CAdLog(CMoYoDatabase dbCursor) {
        super(dbCursor, TABLE_NAME);

        // Each CColumn takes the public field name, the column name and the column's SQL text, and
        // the first argument is spelled exactly as a public field declared below.
        addColumn(new CColumn("Id", "ID", FIELD_ID, true));
        addColumn(new CColumn("StartTime", "START_TIME", FIELD_START_TIME, true));
        addColumn(new CColumn("EndTime", "END_TIME", FIELD_END_TIME, true));
        addColumn(new CColumn("UserId", "USER_ID", FIELD_USER_ID, true));
        addColumn(new CColumn("DeviceId", "DEVICE_ID", FIELD_DEVICE_ID, true));
        addColumn(new CColumn("Gaid", "GA_ID", FIELD_GA_ID, true));
        addColumn(new CColumn("AdUnitId", "AD_UNIT_ID", FIELD_AD_UNIT_ID, true));
        addColumn(new CColumn("AdCreativeId", "AD_CREATIVE_ID", FIELD_AD_CREATIVE_ID, true));
        addColumn(new CColumn("AdNetworkId", "AD_NETWORK_ID", FIELD_AD_NETWORK_ID, true));
        addColumn(new CColumn("AdType", "AD_TYPE", FIELD_AD_TYPE, true));
        addColumn(new CColumn("CountryCode", "COUNTRY_CODE", FIELD_COUNTRY_CODE, true));
        addColumn(new CColumn("Placement", "PLACEMENT", FIELD_PLACEMENT, true));
    }

    /**
     * Passes the runtime class and this instance to the inherited insert; the returned Pair holds
     * the error code and a Long.
     */
    public Pair<E_ERROR_CODE, Long> insert() {
        return this.insert(this.getClass(), this);
    }

    private static final String        TABLE_NAME              = "T_AD_LOG";

    public String                      Id;
    /**
     * StartTime and EndTime are primitive longs and stay 0 if never set, while the String fields
     * stay null until assigned.
     */
    public long                        StartTime;
    public long                        EndTime;
    public String                      UserId;
    public String                      DeviceId;
    public String                      Gaid;

    /**
     * ID is the primary key, so two rows with the same Id cannot both be stored.
     */
    private static final String        FIELD_ID                = "ID VARCHAR(40) NOT NULL PRIMARY KEY";
    private static final String        FIELD_START_TIME        = "START_TIME ";
    private static final String        FIELD_END_TIME          = "END_TIME";
    private static final String        FIELD_USER_ID           = "USER_ID VARCHAR(40) NOT NULL";
    private static final String        FIELD_DEVICE_ID         = "DEVICE_ID VARCHAR(40) NOT NULL";
    private static final String        FIELD_GA_ID             = "GA_ID VARCHAR(40) NOT NULL";
    private static final String        FIELD_AD_UNIT_ID        = "AD_UNIT_ID VARCHAR(40) NOT NULL";
    private static final String        FIELD_AD_CREATIVE_ID    = "AD_CREATIVE_ID VARCHAR(40) NOT NULL";
    private static final String        FIELD_AD_NETWORK_ID     = "AD_NETWORK_ID VARCHAR(40) NOT NULL";
    private static final String        FIELD_AD_TYPE           = "AD_TYPE VARCHAR(40) NOT NULL";
    private static final String        FIELD_COUNTRY_CODE      = "COUNTRY_CODE VARCHAR(40) NOT NULL";
    private static final String        FIELD_PLACEMENT         = "PLACEMENT VARCHAR(40) NOT NULL";

    public String AdUnitId;
    public String AdCreativeId;
    public String AdNetworkId;
    public String AdType;
    public String CountryCode;
    public String Placement;
}
