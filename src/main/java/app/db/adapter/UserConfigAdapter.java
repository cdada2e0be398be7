/*
 * Maps UserConfig key–value entries to the UserConfig SQLite table for DBFlow, with fixed SQL
 * strings to create the table and to insert, update or delete one row, plus bind methods that fill
 * their placeholders from the object's fields in column order. Each row is identified by its text
 * key, which exists and getPrimaryConditionClause turn into a `key` equality condition. Rows read
 * back go through newInstance and then loadFromCursor. Caching, save and delete are not overridden
 * here.
 */
package app.db.adapter;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.torsatec.record.pen.core.bean.db.UserConfig;

import com.raizlabs.android.dbflow.sql.language.SQLite;

public final class UserConfigAdapter extends ModelAdapter {
    /**
     * Column handles; keyColumn builds the `key` equality used by exists and
     * getPrimaryConditionClause, and each name must match a column in getCreationQuery().
     */
    public static final Property<String> keyColumn = new Property(UserConfig.class, "key");
    public static final Property<String> valueColumn = new Property(UserConfig.class, "value");
    public static final Property<Long> editTimeColumn = new Property(UserConfig.class, "editTime");
    public static final Property<Long> validTimeColumn = new Property(UserConfig.class, "validTime");

    public UserConfigAdapter(DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final Class<UserConfig> getModelClass() {
        return UserConfig.class;
    }

    @Override
    public Object newInstance() {
        return new UserConfig();
    }

    /**
     * Positions 1–4 follow the SET list of getUpdateStatementQuery(), and position 5 repeats the key for its WHERE
     * clause. Null strings go in as "".
     */
    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        UserConfig config = (UserConfig) model;
        String value = config.key;
        if (value != null) {
            statement.bindString(1, value);
        } else {
            statement.bindString(1, "");
        }
        value = config.value;
        if (value != null) {
            statement.bindString(2, value);
        } else {
            statement.bindString(2, "");
        }
        statement.bindLong(3, config.editTime);
        statement.bindLong(4, config.validTime);
        // Position 5 fills WHERE `key`=? from the same field as position 1, so an update keeps the
        // row under its own key.
        value = config.key;
        if (value != null) {
            statement.bindString(5, value);
        } else {
            statement.bindString(5, "");
        }
    }

    /**
     * Matches the INSERT column list in getInsertStatementQuery(). offset 0 fills positions 1–4.
     */
    @Override
    public void bindToInsertValues(DatabaseStatement statement, Object model, int offset) {
        UserConfig config = (UserConfig) model;
        String value = config.key;
        if (value != null) {
            statement.bindString(offset + 1, value);
        } else {
            statement.bindString(offset + 1, "");
        }
        value = config.value;
        if (value != null) {
            statement.bindString(offset + 2, value);
        } else {
            statement.bindString(offset + 2, "");
        }
        statement.bindLong(offset + 3, config.editTime);
        statement.bindLong(offset + 4, config.validTime);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        // A null key binds "", so this deletes the row stored under "" if there is one.
        String value = ((UserConfig) model).key;
        if (value != null) {
            statement.bindString(1, value);
        } else {
            statement.bindString(1, "");
        }
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        // Queries UserConfig for a row whose key equals config.key through the given wrapper and
        // returns whether one was found.
        UserConfig config = (UserConfig) model;
        Select select = SQLite.select();
        From from = new From<>(select, UserConfig.class);
        SQLOperator[] conditions = new SQLOperator[1];
        OperatorGroup condition = new OperatorGroup();
        condition.and(keyColumn.eq(config.key));
        conditions[0] = condition;
        return new Where(from, conditions).hasData(wrapper);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        UserConfig config = (UserConfig) model;
        OperatorGroup condition = new OperatorGroup();
        condition.and(keyColumn.eq(config.key));
        return condition;
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        UserConfig config = (UserConfig) model;
        // An absent or NULL text column reads as "" and an absent or NULL number as 0, matching
        // how the binds write null strings.
        config.key = cursor.getStringOrDefault("key", "");
        config.value = cursor.getStringOrDefault("value", "");
        config.editTime = cursor.getLongOrDefault("editTime");
        config.validTime = cursor.getLongOrDefault("validTime");
    }

    @Override
    public final String getInsertStatementQuery() {
        // On an existing key OR REPLACE deletes the old row and writes the new one; in SQLite an
        // OR clause on the statement overrides the column's ON CONFLICT FAIL from
        // getCreationQuery().
        return "INSERT OR REPLACE INTO `UserConfig`(`key`,`value`,`editTime`,`validTime`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // `key` is both UNIQUE and the primary key; ON CONFLICT FAIL only governs statements
        // without their own OR clause, and both the insert and update strings here carry OR
        // REPLACE.
        return "CREATE TABLE IF NOT EXISTS `UserConfig`(`key` TEXT UNIQUE ON CONFLICT FAIL, `value` TEXT, `editTime` INTEGER, `validTime` INTEGER, PRIMARY KEY(`key`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `UserConfig` WHERE `key`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Placeholders 1–4 set all columns and 5 selects the row by key; if the new key collides
        // with another row, that row is removed instead of the update failing.
        return "UPDATE OR REPLACE `UserConfig` SET `key`=?,`value`=?,`editTime`=?,`validTime`=? WHERE `key`=?";
    }

    @Override
    public final String getTableName() {
        // Backquoted to match the identifiers used in the SQL strings.
        return "`UserConfig`";
    }
}
