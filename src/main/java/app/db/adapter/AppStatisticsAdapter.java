/*
 * Maps AppStatistics objects to rows of the AppStatisticsDB table for DBFlow, one row per date,
 * with the statistics held in a JSON text column. The SQL strings supply the statements, the bind
 * methods fill their placeholders from the model's date and statisticsJson fields, and
 * loadFromCursor copies a row back into a model. Null strings are written as empty strings and
 * read back the same way, so stored rows and loaded models carry "" rather than null.
 * getPrimaryConditionClause and exists both identify a row by date alone.
 */
package app.db.adapter;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.sql.language.SQLite;

public final class AppStatisticsAdapter extends ModelAdapter {
    /**
     * Column property for the primary key; both the primary condition clause and exists() compare
     * against it.
     */
    public static final Property<String> dateColumn = new Property<>(AppStatistics.class, "date");
    /**
     * The column name differs from the model field it stores: statisticsJson is written here and
     * read back in loadFromCursor.
     */
    public static final Property<String> appStatisticsJsonColumn = new Property<>(AppStatistics.class, "appStatisticsJson");

    @Override
    public final Class<AppStatistics> getModelClass() {
        return AppStatistics.class;
    }

    @Override
    public final String getTableName() {
        return "`AppStatisticsDB`";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Because date is the primary key, OR REPLACE makes inserting an existing date overwrite
        // that row instead of failing. bindToInsertValues fills the two placeholders in this
        // column order.
        return "INSERT OR REPLACE INTO `AppStatisticsDB`(`date`,`appStatisticsJson`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Filled by bindToUpdateStatement(): positions 1 and 2 take the new values, and 3 takes the date that selects
        // the row.
        return "UPDATE OR REPLACE `AppStatisticsDB` SET `date`=?,`appStatisticsJson`=? WHERE `date`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AppStatisticsDB` WHERE `date`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this statement run on every open, and the primary key limits the
        // table to one row per date string.
        return "CREATE TABLE IF NOT EXISTS `AppStatisticsDB`(`date` TEXT, `appStatisticsJson` TEXT, PRIMARY KEY(`date`))";
    }

    public AppStatisticsAdapter(DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        AppStatistics appStatistics = (AppStatistics) model;
        // A null date is bound as "", so the delete targets a row stored with an empty date, which
        // is also what insert writes for a null date.
        if (appStatistics.date != null) {
            statement.bindString(1, appStatistics.date);
        } else {
            statement.bindString(1, "");
        }
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        AppStatistics appStatistics = (AppStatistics) model;
        if (appStatistics.date != null) {
            statement.bindString(1, appStatistics.date);
        } else {
            statement.bindString(1, "");
        }
        if (appStatistics.statisticsJson != null) {
            statement.bindString(2, appStatistics.statisticsJson);
        } else {
            statement.bindString(2, "");
        }
        // key for the WHERE clause
        if (appStatistics.date != null) {
            statement.bindString(3, appStatistics.date);
        } else {
            statement.bindString(3, "");
        }
    }

    @Override
    public void bindToInsertValues(DatabaseStatement statement, Object model, int i) {
        AppStatistics appStatistics = (AppStatistics) model;
        if (appStatistics.date != null) {
            // Positions are offset by i, so with i = 0 the date goes to placeholder 1 and the JSON
            // to 2, matching the insert column list.
            statement.bindString(i + 1, appStatistics.date);
        } else {
            statement.bindString(i + 1, "");
        }
        if (appStatistics.statisticsJson != null) {
            statement.bindString(i + 2, appStatistics.statisticsJson);
        } else {
            statement.bindString(i + 2, "");
        }
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        AppStatistics appStatistics = (AppStatistics) model;
        OperatorGroup group = new OperatorGroup();
        group.and(dateColumn.eq(appStatistics.date));
        return group;
    }

    // checks whether a row with this model's key is stored
    @Override
    public boolean exists(Object model, DatabaseWrapper database) {
        AppStatistics appStatistics = (AppStatistics) model;
        Select select = SQLite.select();
        From from = new From<>(select, AppStatistics.class);
        SQLOperator[] conditions = new SQLOperator[1];
        OperatorGroup group = new OperatorGroup();
        group.and(dateColumn.eq(appStatistics.date));
        conditions[0] = group;
        // hasData runs the select and reports whether any row matched.
        return new Where(from, conditions).hasData(database);
    }

    @Override
    public Object newInstance() {
        // New instances are keyed by today's date stamp and start with an empty JSON string.
        return new AppStatistics();
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        AppStatistics appStatistics = (AppStatistics) model;
        // A NULL or absent column is read as "", mirroring the empty strings the bind methods
        // write for null fields.
        String date = cursor.getStringOrDefault("date", "");
        appStatistics.date = date;
        String statisticsJson = cursor.getStringOrDefault("appStatisticsJson", "");
        appStatistics.statisticsJson = statisticsJson;
    }
}
