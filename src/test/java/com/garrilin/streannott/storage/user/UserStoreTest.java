/*
 * Writes a signed-in user, token, device, options, services and a selfie-ad share through the data
 * sources UserDatabaseProvider hands out, then reads each back and checks that sign-out empties
 * them. The other tests cover what the store does with no user, how the token stream reacts to new
 * rows, and how a version-10 file with only a users table is opened and migrated without losing
 * its row. All of them share the UserDatabase singleton. The upgrade test closes and clears that
 * singleton by reflection, so the next provider call opens the file the test has just built.
 */
package com.garrilin.streannott.storage.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.EmptyResultSetException;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.model.post.SelfieAdsShare;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.model.user.Device;
import com.garrilin.streannott.model.user.ServiceDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.model.user.UserOptions;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.subscribers.TestSubscriber;

/** user.db (storage.user): what the app stores for the signed-in user, read back through UserDatabaseProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class UserStoreTest {

    /**
     * Only the upgrade test uses this application, to delete the database file and to find the
     * path where the old file is written.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // The app started for this test ends (its start's thread, which re-stores user and token, first: the app's one
    // unnamed thread, joined even when it hasn't run yet); a new process has no instance and opens the file it finds
    private static void forgetOpenUserDb() throws Exception {
        // Unnamed Java threads are named "Thread-N". Joining them first lets the user and token
        // writes finish before the instance they use is closed and cleared.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) {
                thread.join();
            }
        }
        // getDeclaredField with setAccessible lets the test read and write the static field
        // whatever its access.
        Field instance = UserDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        ((UserDatabase) instance.get(null)).close();
        instance.set(null, null);
    }

    /**
     * The fixture mixes a boxed Integer, a double, a null Boolean, a string list and a nested
     * profile list built from JSON, so the read-back checks cover more than plain strings.
     */
    private static UserDTO user() {
        AccountProfile profile = new Gson().fromJson("{\"id\":\"p1\",\"name\":\"Kids\",\"pin\":\"1234\",\"pinAccess\":true}", AccountProfile.class);
        UserDTO user = new UserDTO();
        user.setId("u1");
        user.setUsername("ana@example.org");
        user.setFirstname("Ana");
        user.setGender(1);
        user.setBalance(12.5);
        user.setBlockedForInsideChat(null);
        user.setAcceptedSelfieAdsTerms(true);
        user.setFavoriteVodIds(Arrays.asList("v1", "v2"));
        user.setAccountProfiles(Arrays.asList(profile));
        user.setCreatedDate(1600000000000L);
        return user;
    }

    @Test
    public void signedInUserTokenDeviceOptionsServicesAndSharesAreStoredAndSignOutClearsThem() throws Exception {
        // Each insert returns a Completable. blockingAwait waits for the write to finish, so the
        // synchronous reads below see every row.
        UserDatabaseProvider.provideUserDataSource().insertUser(user()).blockingAwait();
        UserDatabaseProvider.provideTokenDataSource().insertToken(new Token("refresh-1", "access-1", 3600, 1700000000000L, "bearer", "read")).blockingAwait();
        UserDatabaseProvider.provideDeviceDataSource().insertDevice(new Device("02:00:00:00:00:00", "phone", "1080x1920", "android", "Pixel 4", "SN1", "11")).blockingAwait();
        UserOptions options = new UserOptions();
        options.setSelfieAdsOption(true);
        UserDatabaseProvider.provideUserOptionsDataSource().insertOptions(options).blockingAwait();
        ServiceDTO service = new ServiceDTO();
        service.setPackagePlanId("plan-1");
        service.setActiveTo(1800000000000L);
        UserDatabaseProvider.provideUserServicesDataSource().insertServices(service).blockingAwait();
        SelfieAdsShare share = new SelfieAdsShare();
        share.setId("s1");
        share.setSelfieAdId("ad-9");
        share.setSocialMedia("facebook");
        UserDatabaseProvider.provideSelfieAdsShareDataSource().insertSelfieAdsShare(share).blockingAwait();

        // The readers have different shapes: getUser returns the row directly, getUserAsync is a
        // Single, getToken is a Flowable and getServices is a Single of a list. Each is unwrapped
        // with the matching blocking call.
        UserDTO stored = UserDatabaseProvider.provideUserDataSource().getUser();
        assertEquals("ana@example.org", stored.getUsername());
        assertEquals(Integer.valueOf(1), stored.getGender());
        // A delta of 0 demands that the stored double comes back exactly, 12.5 in and 12.5 out.
        assertEquals(12.5, stored.getBalance(), 0);
        assertNull(stored.getBlockedForInsideChat());
        assertTrue(stored.isAcceptedSelfieAdsTerms());
        assertEquals(Arrays.asList("v1", "v2"), stored.getFavoriteVodIds());
        assertEquals("1234", stored.getAccountProfiles().get(0).getPin());
        assertEquals("u1", UserDatabaseProvider.provideUserDataSource().getUserAsync().blockingGet().getId());
        assertEquals("access-1", UserDatabaseProvider.provideTokenDataSource().getAccessToken());
        // blockingFirst takes the first token the stream emits and then cancels it, so the test
        // does not wait for later changes.
        Token token = UserDatabaseProvider.provideTokenDataSource().getToken().blockingFirst();
        assertEquals("refresh-1", token.getRefreshToken());
        assertEquals(1700000000000L, token.getExpires_at());
        Device device = UserDatabaseProvider.provideDeviceDataSource().getDevice();
        assertEquals("phone", device.getKind());
        assertEquals("11", device.getOsVersion());
        assertTrue(UserDatabaseProvider.provideUserOptionsDataSource().getOptions().getSelfieAdsOption());
        List<ServiceDTO> services = UserDatabaseProvider.provideUserServicesDataSource().getServices().blockingGet();
        assertEquals("plan-1", services.get(0).getPackagePlanId());
        assertEquals("ad-9", UserDatabaseProvider.provideSelfieAdsShareDataSource().getSelfieAdsShared().getSelfieAdId());

        // the app's sign-out (settings, main menu, a refused token refresh)
        AppController.isUserLoggedIn = true;
        // The flag is forced to true first, so the assertion that follows proves logOut clears it
        // rather than finding it already false.
        SharedPreferencesHelper.logOut();
        assertFalse(AppController.isUserLoggedIn);
        // After sign-out the readers report absence as null or an empty list rather than throwing.
        assertNull(UserDatabaseProvider.provideUserDataSource().getUser());
        assertNull(UserDatabaseProvider.provideTokenDataSource().getAccessToken());
        assertNull(UserDatabaseProvider.provideUserOptionsDataSource().getOptions());
        assertTrue(UserDatabaseProvider.provideUserServicesDataSource().getServices().blockingGet().isEmpty());
    }

    @Test
    public void asyncUserFailsWhenNobodyIsSignedIn() throws Exception {
        // With no user row, the Single fails with Room's EmptyResultSetException instead of
        // emitting null. awaitDone bounds the wait, so a Single that never ends fails the test
        // instead of hanging it.
        UserDatabaseProvider.provideUserDataSource().getUserAsync().test()
                .awaitDone(5, TimeUnit.SECONDS)
                .assertError(EmptyResultSetException.class);
    }

    @Test
    public void tokenFlowableEmitsEachStoredToken() throws Exception {
        // The subscription starts before any token exists. The 200 ms sleep gives the first query
        // time to run, so assertNoValues shows that an empty table emits nothing, not a null.
        TestSubscriber<Token> tokens = UserDatabaseProvider.provideTokenDataSource().getToken().test();
        Thread.sleep(200);
        tokens.assertNoValues();
        // Each insert makes the stream query again and emit the newest token. awaitCount(1) and
        // then awaitCount(2) wait for those two emissions in order, a1 before a2.
        UserDatabaseProvider.provideTokenDataSource().insertToken(new Token("r1", "a1", 60, 1000L, "bearer", null)).blockingAwait();
        tokens.awaitCount(1);
        UserDatabaseProvider.provideTokenDataSource().insertToken(new Token("r2", "a2", 60, 2000L, "bearer", null)).blockingAwait();
        tokens.awaitCount(2);
        assertEquals("a1", tokens.values().get(0).getAccessToken());
        assertEquals("a2", tokens.values().get(1).getAccessToken());
        tokens.dispose();
    }

    @Test
    public void upgradeFromAnOlderSchemaKeepsTheSignedInUser() throws Exception {
        // an update installed over a version-10 user.db
        forgetOpenUserDb();
        // deleteDatabase removes the file and its side files, so the old schema is built from
        // nothing.
        app.deleteDatabase("user.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("user.db"), null);
        // The users table is created by hand with no other tables. Its NOT NULL columns
        // (dateOfBirth, couponCodeStatus, balance, balanceInsideGame) need values, which is why
        // the row below puts 0 into them.
        old.execSQL("CREATE TABLE `users` (`id` TEXT NOT NULL, `username` TEXT, `firstname` TEXT, `lastname` TEXT, `image` TEXT, "
                + "`dateOfBirth` INTEGER NOT NULL, `city` TEXT, `state` TEXT, `region` TEXT, `pin` TEXT, `gender` INTEGER, `address` TEXT, "
                + "`phone` TEXT, `status` INTEGER, `zip` INTEGER, `country` TEXT, `tempData` TEXT, `couponCodeStatus` INTEGER NOT NULL, "
                + "`balance` REAL NOT NULL, `balanceInsideGame` REAL NOT NULL, `paypalEmail` TEXT, `devices` TEXT, `reminders` TEXT, "
                + "`favoriteChannelIds` TEXT, `favoriteRadioIds` TEXT, `favoriteVodIds` TEXT, `emails` TEXT, PRIMARY KEY(`id`))");
        ContentValues row = new ContentValues();
        row.put("id", "u7");
        row.put("username", "old@example.org");
        row.put("dateOfBirth", 0);
        row.put("couponCodeStatus", 0);
        row.put("balance", 3.0);
        row.put("balanceInsideGame", 0);
        old.insert("users", null, row);
        // setVersion writes SQLite's user_version, which Room reads as the file's schema version.
        // On open, Room must migrate from 10 to its own version. Closing here lets Room open the
        // file.
        old.setVersion(10);
        old.close();

        // The first read after the reset opens the file and migrates it. The old row keeps its
        // username and its balance of 3.0.
        UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        assertEquals("old@example.org", user.getUsername());
        assertEquals(3.0, user.getBalance(), 0);
        // A token written and read back proves the migration created the token table, which the
        // version-10 file lacked.
        UserDatabaseProvider.provideTokenDataSource().insertToken(new Token("r", "a", 1, 1, "bearer", null)).blockingAwait();
        assertEquals("a", UserDatabaseProvider.provideTokenDataSource().getAccessToken());
    }
}
