package com.mivaro.mobile.login.common.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.LoginPhoneHistory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The LoginPhoneHistory table of the login database: the account drop-down of LoginActivity.
 */
public class LoginPhoneHistoryDao {

    /**
     * Null if getDao threw. The methods below then fail with a NullPointerException, which their
     * RuntimeException catch absorbs.
     */
    private Dao<LoginPhoneHistory, Integer> dao;

    public LoginPhoneHistoryDao(SuningDBHelper helper) {
        try {
            dao = helper.getDao(LoginPhoneHistory.class);
        } catch (SQLException e) {
            SuningLog.e("LoginPhoneHistoryDao", e);
        }
    }

    /** The five latest logins, newest first. */
    public List<LoginPhoneHistory> getTop5LoginHistory() {
        try {
            // Rows are sorted by loginTime descending before the limit of 5 is applied.
            return dao.queryBuilder().orderBy("loginTime", false).limit(5L).query();
        } catch (SQLException | RuntimeException e) {
            SuningLog.e("LoginPhoneHistoryDao", e);
            return new ArrayList<>();
        }
    }

    /** The logins whose user name contains the input, newest first. */
    public List<LoginPhoneHistory> getContainsInputLoginHistory(String input) {
        try {
            // The input is sent as a bound parameter, not spliced into the SQL. LIKE wildcards in
            // it still match anything. A null input becomes the pattern "%null%".
            return dao.queryBuilder().orderBy("loginTime", false)
                    .where().like("username", new SelectArg("%" + input + "%")).query();
        } catch (SQLException | RuntimeException e) {
            SuningLog.e("LoginPhoneHistoryDao", e);
            return new ArrayList<>();
        }
    }

    public void deleteAllHistoryUser() {
        try {
            // No where clause, so this clears all phone history rows.
            dao.deleteBuilder().delete();
        } catch (SQLException | RuntimeException e) {
            SuningLog.e("LoginPhoneHistoryDao", e);
        }
    }
}
