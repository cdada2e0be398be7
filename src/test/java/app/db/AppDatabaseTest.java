/*
 * Robolectric tests that open the DBFlow database RecordPenu1 through FlowManager, write rows and
 * settings, and reopen it to check what persists. reopen tears FlowManager down before
 * initialising it again. close destroys it after each test, so the next test's open starts afresh.
 * The first test works through RecordFilesDao and raw DBFlow queries, and the second through
 * ConfigManager, including a value with a 50 ms lifetime. The third writes a version-1 file by
 * hand with SQLiteDatabase before open, and checks that its rows come through with the newer
 * columns filled.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.db.adapter.RecordFilesAdapter;
import app.pen.util.ConfigManager;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torsatec.record.pen.core.bean.db.RecordFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /**
     * RecordFilesDao is a Kotlin object, reached from Java through its INSTANCE field.
     */
    private final RecordFilesDao dao = RecordFilesDao.INSTANCE;

    /** As the app opens it after login, on a start with a saved login and back from the background. */
    private static void open() {
        // "RecordPen" plus "u1" names the RecordPenu1 database, whose file the upgrade test
        // creates before calling open.
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).addDatabaseConfig(
                new DatabaseConfig.Builder(AppDatabase.class).databaseName("RecordPen" + "u1").build()).build());
    }

    /** As the app closes it on logout and exit. */
    private static void reopen() {
        // Destroy, close, then init again, so the queries that follow run on a freshly initialised
        // FlowManager over the same file.
        FlowManager.destroy();
        FlowManager.close();
        open();
    }

    @After
    public void close() {
        FlowManager.destroy();
    }

    /**
     * Builds an unsaved row for serial SN1 with only key, session, serial and editTime set; every
     * other field keeps its default.
     */
    private static RecordFiles record(long sessionId, long editTime) {
        RecordFiles file = new RecordFiles();
        // The key is serial plus session id: "SN1" and 100 give "SN1100", the same form the
        // hand-made version-1 row uses.
        file.key = "SN1" + sessionId;
        file.sessionId = sessionId;
        file.sn = "SN1";
        file.editTime = editTime;
        return file;
    }

    /**
     * Reduces rows to their session ids in the same order, so assertions compare orderings.
     */
    private static List<Long> sessions(List<RecordFiles> files) {
        List<Long> ids = new ArrayList<>();
        for (RecordFiles file : files) ids.add(file.sessionId);
        return ids;
    }

    @Test
    public void recordsStayAcrossReopenAndAnswerTheAppsQueries() {
        open();
        dao.save(record(100, 3), false);
        dao.save(record(200, 1), false);
        dao.save(record(300, 2), false);
        reopen();
        // getAll does not follow save order: with editTimes 3, 1 and 2, sessions come back highest
        // editTime first, as 100, 300, 200.
        assertEquals(Arrays.asList(100L, 300L, 200L), sessions(dao.getAll()));

        // Star and digest updates are given fresh objects carrying only key fields, not rows read
        // back from the database.
        RecordFiles star = record(100, 0);
        star.isStar = true;
        dao.updateStarred(star);
        star = record(300, 0);
        star.isStar = true;
        dao.updateStarred(star);
        RecordFiles renamed = record(200, 0);
        renamed.digest = "meeting";
        dao.updateDigest(renamed, true);
        // The row is loaded back before saving, so the object saved carries its stored columns
        // rather than the zero editTime that record() would give.
        RecordFiles viewed = dao.findBySession(300, "SN1").get(0);
        viewed.viewTime = 7;
        dao.save(viewed, false);
        // Session 100 is starred and then deleted, so the starred query below finds only 300.
        dao.delete(dao.findBySession(100, "SN1").get(0));
        reopen();

        List<RecordFiles> rows = dao.getAll();
        // After the digest update, 200 sorts ahead of 300, although 300 had the higher editTime
        // before.
        assertEquals(Arrays.asList(200L, 300L), sessions(rows));
        assertEquals("meeting", rows.get(0).digest);
        assertTrue(rows.get(0).digestEditTime > 0);
        assertEquals(7L, rows.get(1).viewTime);
        // StarRecordFragment: starred, newest session first
        assertEquals(Arrays.asList(300L), sessions(SQLite.select().from(RecordFiles.class)
                .where(RecordFilesAdapter.isStarColumn.eq(true))
                .orderBy(RecordFilesAdapter.sessionIdColumn, false).queryList()));
        // LoadRecordsTask: sessions strictly inside a range, by sync time
        assertEquals(Arrays.asList(200L), sessions(SQLite.select().from(RecordFiles.class)
                .where(RecordFilesAdapter.sessionIdColumn.greaterThan(150L), RecordFilesAdapter.sessionIdColumn.lessThan(300L))
                .orderBy(RecordFilesAdapter.syncTimeColumn, false).queryList()));
    }

    @Test
    public void settingsStayAndExpireAsTheyAreValid() throws InterruptedException {
        open();
        ConfigManager config = ConfigManager.getInstance();
        // -1 is passed for values that must survive the reopen; the 50 further down gives one a
        // lifetime.
        config.saveIntConfig("allRecordListSortType", 0, -1);
        config.setFontSize("big");
        config.saveStringConfig("searchLog", "pen#@#memo", -1);
        config.saveLongConfig("lastSyncPositionSN1", 1700000000L, -1);
        reopen();
        assertEquals(0, config.getAllRecordSortType());
        assertEquals("big", config.getFontSize());
        assertEquals("pen#@#memo", config.getStringConfig("searchLog", ""));
        assertEquals(1700000000L, config.getLongConfig("lastSyncPositionSN1", 0));

        config.saveStringConfig("searchLog", "memo", 50);
        assertEquals("memo", config.getStringConfig("searchLog", "none"));
        // Sleeping 80 ms outlasts the 50 ms lifetime given to searchLog just before.
        Thread.sleep(80);
        // expired: read as "" and removed, so the default comes next
        assertEquals("", config.getStringConfig("searchLog", "none"));
        assertEquals("none", config.getStringConfig("searchLog", "none"));
    }

    @Test
    public void version1DatabaseIsUpgradedKeepingItsRows() {
        Application app = RuntimeEnvironment.getApplication();
        // The file is named to match open's RecordPenu1 database, so the hand-made tables are the
        // ones DBFlow opens.
        File file = app.getDatabasePath("RecordPenu1.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // These version-1 tables lack audioChannelCount, scene, isTransformRecord and
        // isAudioNoNsAgc, so the values checked below for those must come from the upgrade.
        old.execSQL("CREATE TABLE `RecordFiles`(`key` TEXT, `sessionId` INTEGER, `sn` TEXT, `syncTime` INTEGER, `editTime` INTEGER, `viewTime` INTEGER, `longitude` REAL, `latitude` REAL, `location` TEXT, `title` TEXT, `digest` TEXT, `digestEditTime` INTEGER, `isStar` INTEGER, `isRealtimeRecord` INTEGER, `fileSize` INTEGER, `fileCrc` INTEGER, `sttOfflineCount` INTEGER, `sttDetailPath` TEXT, `audioDbPath` TEXT, `filePath` TEXT, PRIMARY KEY(`key`))");
        old.execSQL("CREATE TABLE `RecordCacheFiles`(`key` TEXT, `sessionId` INTEGER, `sn` TEXT, `fileSize` INTEGER, `syncTime` INTEGER, `syncProgress` INTEGER, `fileDirPath` TEXT, PRIMARY KEY(`key`))");
        // isStar is stored as the integer 1, which the check below reads back as true.
        old.execSQL("INSERT INTO `RecordFiles`(`key`,`sessionId`,`sn`,`title`,`isStar`,`fileSize`) VALUES ('SN1100',100,'SN1','old',1,8000)");
        old.execSQL("INSERT INTO `RecordCacheFiles`(`key`,`sessionId`,`sn`,`fileSize`) VALUES ('c1',100,'SN1',8000)");
        // setVersion writes SQLite's user_version, the number an opening helper compares against
        // the version it expects.
        old.setVersion(1);
        old.close();

        open();
        List<RecordFiles> rows = dao.getAll();
        assertEquals(1, rows.size());
        RecordFiles row = rows.get(0);
        assertEquals("old", row.title);
        assertTrue(row.isStar);
        // An upgraded row that never had these columns reads 1 for channel count and scene, and
        // false for both flags.
        assertEquals(1, row.audioChannelCount);
        assertEquals(1, row.scene);
        assertFalse(row.isTransformRecord || row.isAudioNoNsAgc);
        assertEquals(1, dao.findCacheBySession(100, "SN1").get(0).scene);
    }
}
