package app.db.adapter;

import b.i.a.a.e.e.f;
import b.i.a.a.e.e.m_2;
import b.i.a.a.e.e.o;
import b.i.a.a.e.e.p;
import b.i.a.a.e.e.q_2;
import b.i.a.a.f.i.g;
import b.i.a.a.f.i.h_2;

import com.torsatec.record.pen.core.bean.db.UserConfig;

import app.util.d0;

/**
 * Maps UserConfig to `UserConfig`. Its four columns stay in the order key, value, editTime,
 * validTime in the constants, the SQL strings and the binding methods.
 */
public final class UserConfigAdapter extends b.i.a.a.f.e {
    public static final b.i.a.a.e.e.r.b_2<String> keyColumn = new b.i.a.a.e.e.r.b_2(UserConfig.class, "key");
    public static final b.i.a.a.e.e.r.b_2<String> valueColumn = new b.i.a.a.e.e.r.b_2(UserConfig.class, "value");
    public static final b.i.a.a.e.e.r.b_2<Long> editTimeColumn = new b.i.a.a.e.e.r.b_2(UserConfig.class, "editTime");
    public static final b.i.a.a.e.e.r.b_2<Long> validTimeColumn = new b.i.a.a.e.e.r.b_2(UserConfig.class, "validTime");

    public UserConfigAdapter(b.i.a.a.a.c database) {
        super(database);
    }

    @Override
    public final Class<UserConfig> b() {
        return UserConfig.class;
    }

    /**
     * 15 is 0b1111, one set bit for each of the four values before it.
     */
    @Override
    public Object c() {
        // the last argument is the mask that selects every default value
        return new UserConfig((String)null, (String)null, 0L, 0L, 15);
    }

    /**
     * Positions 1–4 follow the SET list of j(), and position 5 repeats the key for its WHERE
     * clause. Null strings go in as "".
     */
    @Override
    public void b(b.i.a.a.f.i.d statement, Object model) {
        UserConfig config = (UserConfig) model;
        String value = config.key;
        if (value != null) {
            statement.a(1, value);
        } else {
            statement.a(1, "");
        }
        value = config.value;
        if (value != null) {
            statement.a(2, value);
        } else {
            statement.a(2, "");
        }
        statement.a(3, config.editTime);
        statement.a(4, config.validTime);
        value = config.key;
        if (value != null) {
            statement.a(5, value);
        } else {
            statement.a(5, "");
        }
    }

    /**
     * Matches the INSERT column list in e(). offset 0 fills positions 1–4.
     */
    @Override
    public void a(b.i.a.a.f.i.d statement, Object model, int offset) {
        UserConfig config = (UserConfig) model;
        String value = config.key;
        if (value != null) {
            statement.a(offset + 1, value);
        } else {
            statement.a(offset + 1, "");
        }
        value = config.value;
        if (value != null) {
            statement.a(offset + 2, value);
        } else {
            statement.a(offset + 2, "");
        }
        statement.a(offset + 3, config.editTime);
        statement.a(offset + 4, config.validTime);
    }

    @Override
    public void a(b.i.a.a.f.i.d statement, Object model) {
        String value = ((UserConfig) model).key;
        if (value != null) {
            statement.a(1, value);
        } else {
            statement.a(1, "");
        }
    }

    @Override
    public boolean a(Object model, g wrapper) {
        UserConfig config = (UserConfig) model;
        p select = d0.a(new b.i.a.a.e.e.r.a[0]);
        f from = new f<>(select, UserConfig.class);
        o[] conditions = new o[1];
        m_2 condition = new m_2();
        condition.a(keyColumn.a(config.key));
        conditions[0] = condition;
        return new q_2(from, conditions).a(wrapper);
    }

    @Override
    public m_2 a(Object model) {
        UserConfig config = (UserConfig) model;
        m_2 condition = new m_2();
        condition.a(keyColumn.a(config.key));
        return condition;
    }

    @Override
    public void a(h_2 cursor, Object model) {
        UserConfig config = (UserConfig) model;
        config.key = cursor.a("key", "");
        config.value = cursor.a("value", "");
        config.editTime = cursor.d("editTime");
        config.validTime = cursor.d("validTime");
    }

    @Override
    public final String e() {
        return "INSERT OR REPLACE INTO `UserConfig`(`key`,`value`,`editTime`,`validTime`) VALUES (?,?,?,?)";
    }

    /**
     * The column's ON CONFLICT FAIL applies only when a statement names no conflict policy. The
     * INSERT and UPDATE strings here say OR REPLACE, which SQLite lets override it, so a duplicate
     * key replaces the old row.
     */
    @Override
    public final String f() {
        return "CREATE TABLE IF NOT EXISTS `UserConfig`(`key` TEXT UNIQUE ON CONFLICT FAIL, `value` TEXT, `editTime` INTEGER, `validTime` INTEGER, PRIMARY KEY(`key`))";
    }

    @Override
    public final String g() {
        return "DELETE FROM `UserConfig` WHERE `key`=?";
    }

    @Override
    public final String j() {
        return "UPDATE OR REPLACE `UserConfig` SET `key`=?,`value`=?,`editTime`=?,`validTime`=? WHERE `key`=?";
    }

    @Override
    public final String i() {
        return "`UserConfig`";
    }
}
