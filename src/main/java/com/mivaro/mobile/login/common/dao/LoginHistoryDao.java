package com.mivaro.mobile.login.common.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.LoginHistory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The LoginHistory table of the login database: the account drop-down of LoginActivity.
 */
public class LoginHistoryDao {

    /**
     * Stays null if getDao failed. Each method then hits a NullPointerException, which the
     * RuntimeException catch turns into an empty list or a no-op.
     */
    private Dao<LoginHistory, Integer> dao;

    public LoginHistoryDao(SuningDBHelper helper) {
        try {
            dao = helper.getDao(LoginHistory.class);
        } catch (SQLException e) {
            SuningLog.e("LoginHistoryDao", e);
        }
    }

    /** The five latest logins, newest first. */
    public List<LoginHistory> getTop5LoginHistory() {
        try {
            // The limit applies after the ordering, so these are the five rows with the largest
            // loginTime.
            return dao.queryBuilder().orderBy("loginTime", false).limit(5L).query();
        } catch (SQLException | RuntimeException e) {
            SuningLog.e("LoginHistoryDao", e);
            return new ArrayList<>();
        }
    }

    /** The logins whose user name contains the input, newest first. */
    public List<LoginHistory> getContainsInputLoginHistory(String input) {
        try {
            // SelectArg binds the pattern as a parameter, so quotes in the input cannot alter the
            // SQL. % and _ typed by the user still act as wildcards. A null input searches for
            // "%null%".
            return dao.queryBuilder().orderBy("loginTime", false)
                    .where().like("username", new SelectArg("%" + input + "%")).query();
        } catch (SQLException | RuntimeException e) {
            SuningLog.e("LoginHistoryDao", e);
            return new ArrayList<>();
        }
    }

    public void deleteAllHistoryUser() {
        try {
            // A delete with no where clause removes every row of the table.
            dao.deleteBuilder().delete();
        } catch (SQLException | RuntimeException e) {
            SuningLog.e("LoginHistoryDao", e);
        }
    }
}
