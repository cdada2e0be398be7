package app.db.adapter;

import app.pen.util.PenUtilsKt;
import b.i.a.a.e.e.f;
import b.i.a.a.e.e.m_2;
import b.i.a.a.e.e.o;
import b.i.a.a.e.e.p;
import b.i.a.a.e.e.q_2;
import b.i.a.a.e.e.r.b_2;
import b.i.a.a.f.i.d;
import b.i.a.a.f.i.g;
import b.i.a.a.f.i.h_2;

import app.util.d0;

/**
 * Table adapter for AppStatistics, keyed by the text column date, so each date has at most one
 * row.
 */
public final class AppStatisticsAdapter extends b.i.a.a.f.e {
    public static final b_2<String> dateColumn = new b_2<>(AppStatistics.class, "date");
    public static final b_2<String> appStatisticsJsonColumn = new b_2<>(AppStatistics.class, "appStatisticsJson");

    @Override
    public final Class<AppStatistics> b() {
        return AppStatistics.class;
    }

    @Override
    public final String i() {
        return "`AppStatisticsDB`";
    }

    @Override
    public final String e() {
        // Because date is the primary key, inserting a second model with the same date replaces
        // the earlier row.
        return "INSERT OR REPLACE INTO `AppStatisticsDB`(`date`,`appStatisticsJson`) VALUES (?,?)";
    }

    @Override
    public final String j() {
        // Filled by b(): positions 1 and 2 take the new values, and 3 takes the date that selects
        // the row.
        return "UPDATE OR REPLACE `AppStatisticsDB` SET `date`=?,`appStatisticsJson`=? WHERE `date`=?";
    }

    @Override
    public final String g() {
        return "DELETE FROM `AppStatisticsDB` WHERE `date`=?";
    }

    @Override
    public final String f() {
        return "CREATE TABLE IF NOT EXISTS `AppStatisticsDB`(`date` TEXT, `appStatisticsJson` TEXT, PRIMARY KEY(`date`))";
    }

    public AppStatisticsAdapter(b.i.a.a.a.c definition) {
        super(definition);
    }

    @Override
    public void a(d statement, Object model) {
        // Binds only the key, for the DELETE statement. A null date is bound as "" rather than SQL
        // NULL, so it matches a row stored with an empty date.
        AppStatistics appStatistics = (AppStatistics) model;
        if (appStatistics.date != null) {
            statement.a(1, appStatistics.date);
        } else {
            statement.a(1, "");
        }
    }

    @Override
    public void b(d statement, Object model) {
        AppStatistics appStatistics = (AppStatistics) model;
        if (appStatistics.date != null) {
            statement.a(1, appStatistics.date);
        } else {
            statement.a(1, "");
        }
        if (appStatistics.statisticsJson != null) {
            statement.a(2, appStatistics.statisticsJson);
        } else {
            statement.a(2, "");
        }
        // key for the WHERE clause
        if (appStatistics.date != null) {
            statement.a(3, appStatistics.date);
        } else {
            statement.a(3, "");
        }
    }

    @Override
    public void a(d statement, Object model, int i) {
        AppStatistics appStatistics = (AppStatistics) model;
        if (appStatistics.date != null) {
            statement.a(i + 1, appStatistics.date);
        } else {
            statement.a(i + 1, "");
        }
        if (appStatistics.statisticsJson != null) {
            statement.a(i + 2, appStatistics.statisticsJson);
        } else {
            statement.a(i + 2, "");
        }
    }

    @Override
    public m_2 a(Object model) {
        // Primary-key condition used to locate this model's row.
        AppStatistics appStatistics = (AppStatistics) model;
        m_2 group = new m_2();
        group.a(dateColumn.a(appStatistics.date));
        return group;
    }

    // checks whether a row with this model's key is stored
    @Override
    public boolean a(Object model, g database) {
        AppStatistics appStatistics = (AppStatistics) model;
        // Builds a select over AppStatisticsDB filtered by the model's date.
        p select = d0.a(new b.i.a.a.e.e.r.a[0]);
        f from = new f<>(select, AppStatistics.class);
        o[] conditions = new o[1];
        m_2 group = new m_2();
        group.a(dateColumn.a(appStatistics.date));
        conditions[0] = group;
        return new q_2(from, conditions).a(database);
    }

    @Override
    public Object c() {
        // New instances are keyed by PenUtilsKt's date stamp and start with an empty JSON string.
        String stamp = PenUtilsKt.instance.getDateStamp();
        return new AppStatistics(stamp, "");
    }

    @Override
    public void a(h_2 cursor, Object model) {
        AppStatistics appStatistics = (AppStatistics) model;
        // Absent values read back as "", mirroring how nulls are written.
        String date = cursor.a("date", "");
        appStatistics.date = date;
        String statisticsJson = cursor.a("appStatisticsJson", "");
        appStatistics.statisticsJson = statisticsJson;
    }
}
