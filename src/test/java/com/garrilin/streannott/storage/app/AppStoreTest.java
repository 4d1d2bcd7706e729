/*
 * Writes each kind of reseller data into the app database through AppDatabaseProvider's data
 * sources and reads it back: settings, layout, basic and full reseller, player settings, set-top
 * boxes and downloads. It then checks deletes and reads of missing keys. Inserts return
 * Completables that the test waits on with blockingAwait, so every read sees the finished write.
 * The second test subscribes to the async reads first and checks what they emit before and after
 * an insert.
 */
package com.garrilin.streannott.storage.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.model.SettopboxDevicesDTO;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.model.reseller.ApplicationLayoutDTO;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.reseller.PlayerSetting;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.vod.DownloadInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import io.reactivex.subscribers.TestSubscriber;

/** app.db (storage.app), opened by AppController.attachBaseContext: the reseller data the app caches, read back through AppDatabaseProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class AppStoreTest {

    /**
     * Models are built from inline JSON with a default Gson, the same way they arrive from the
     * server.
     */
    private final Gson gson = new Gson();

    @Test
    public void resellerLayoutSettingsDevicesAndDownloadsAreStoredAndReadBack() {
        // The second setting has only an id and a tag. Settings are later looked up by tag, not by
        // id.
        List<AppSetting> settings = Arrays.asList(
                gson.fromJson("{\"id\":\"s1\",\"tag\":\"shop\",\"url\":\"https://shop.example.org\",\"appSettingInfos\":[{\"name\":\"Shop\",\"languageCode\":\"en\"}]}", AppSetting.class),
                gson.fromJson("{\"id\":\"s2\",\"tag\":\"movies\"}", AppSetting.class));
        // blockingAwait waits until the Completable finishes and rethrows its error, so the reads
        // below follow finished writes.
        AppDatabaseProvider.provideAppSettingsDataSource().insertAppSettings(settings).blockingAwait();
        AppDatabaseProvider.provideApplicationLayoutDataSource().insertApplicationLayout(
                gson.fromJson("{\"type\":\"tabs\",\"showTitles\":true,\"mainBackgroundColor\":\"#000000\",\"content\":[{\"id\":\"f1\",\"type\":\"vod\"}]}", ApplicationLayoutDTO.class)).blockingAwait();
        AppDatabaseProvider.provideBasicResellerDataSource().insertBasicReseller(
                gson.fromJson("{\"id\":\"r1\",\"currency\":\"USD\",\"defaultLanguage\":{\"languageCode\":\"en\",\"name\":\"English\"}}", BasicResellerDTO.class)).blockingAwait();
        AppDatabaseProvider.provideFullResellerDataSource().insertFullReseller(
                gson.fromJson("{\"id\":\"r1\",\"logo\":\"logo.png\",\"helps\":[{\"question\":\"Q\",\"answer\":\"A\"}]}", ResellerDTO.class)).blockingAwait();
        AppDatabaseProvider.providePlayerSettingsDataSource().insertFullPlayerSettings(Arrays.asList(
                gson.fromJson("{\"id\":\"p1\",\"tag\":\"share\",\"image\":\"share.png\"}", PlayerSetting.class))).blockingAwait();
        // Two devices go in with a single call, and the reads below expect them back in the same
        // order.
        AppDatabaseProvider.provideSettoboxDevicesDataSource().insertDevice(
                gson.fromJson("[{\"id\":\"b1\",\"name\":\"Living room\"},{\"id\":\"b2\",\"name\":\"Kitchen\"}]", SettopboxDevicesDTO[].class)).blockingAwait();
        // The download record is keyed by the video id "v1" and holds the list of download ids.
        DownloadInfo download = new DownloadInfo();
        download.setId("v1");
        download.setDownloadIds(Arrays.asList("d1"));
        AppDatabaseProvider.provideDownloadDataSource().insertDownload(download).blockingAwait();

        assertEquals("https://shop.example.org", AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("shop").getUrl());
        assertEquals("Shop", AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("shop").getAppSettingInfos().get(0).getName());
        // A tag that was never stored gives null rather than an exception.
        assertNull(AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("tvnews"));
        ApplicationLayoutDTO layout = AppDatabaseProvider.provideApplicationLayoutDataSource().getApplicationLayout();
        assertEquals("#000000", layout.getMainBackgroundColor());
        assertEquals("f1", layout.getContent().get(0).getId());
        BasicResellerDTO basic = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        assertEquals("USD", basic.getCurrency());
        assertEquals("en", basic.getDefaultLanguage().getLanguageCode());
        // One basic reseller was inserted, so the count is 1.
        assertEquals(1, AppDatabaseProvider.provideBasicResellerDataSource().getSize());
        ResellerDTO full = AppDatabaseProvider.provideFullResellerDataSource().getFullReseller();
        assertEquals("A", full.getHelps().get(0).getAnswer());
        assertEquals("share.png", AppDatabaseProvider.providePlayerSettingsDataSource().getFullPlayerSetting("share").getImage());
        List<SettopboxDevicesDTO> boxes = AppDatabaseProvider.provideSettoboxDevicesDataSource().getDevices();
        assertEquals(2, boxes.size());
        assertEquals("Kitchen", boxes.get(1).getName());
        assertEquals(Arrays.asList("d1"), AppDatabaseProvider.provideDownloadDataSource().getDownload("v1").getDownloadIds());

        // Only this delete returns a Completable. The two deletes below are not awaited, so the
        // test relies on them being done when they return.
        AppDatabaseProvider.provideDownloadDataSource().deleteDownload("v1").blockingAwait();
        assertNull(AppDatabaseProvider.provideDownloadDataSource().getDownload("v1"));
        AppDatabaseProvider.provideAppSettingsDataSource().deleteAppSettings();
        assertTrue(AppDatabaseProvider.provideAppSettingsDataSource().getAppSettings().isEmpty());
        AppDatabaseProvider.providePlayerSettingsDataSource().deletePlayerSettings();
        assertNull(AppDatabaseProvider.providePlayerSettingsDataSource().getFullPlayerSetting("share"));
    }

    @Test
    public void asyncReadsEmitAfterAnInsert() throws Exception {
        // test() subscribes at once. The settings stream emits an empty list straight away, while
        // the reseller stream emits nothing until a row exists.
        TestSubscriber<BasicResellerDTO> reseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicResellerAsync().test();
        TestSubscriber<List<AppSetting>> settings = AppDatabaseProvider.provideAppSettingsDataSource().getAppSettingsAsync().test();
        // awaitCount waits up to RxJava's default timeout and does not fail by itself, so the
        // value reads that follow are what fail when nothing arrived.
        settings.awaitCount(1);
        assertTrue(settings.values().get(0).isEmpty());
        reseller.assertNoValues();

        AppDatabaseProvider.provideBasicResellerDataSource().insertBasicReseller(gson.fromJson("{\"id\":\"r1\",\"currency\":\"EUR\"}", BasicResellerDTO.class)).blockingAwait();
        // Each insert makes its stream emit again. Settings' second value, at index 1, is the list
        // holding the new "VOD" setting.
        reseller.awaitCount(1);
        assertEquals("EUR", reseller.values().get(0).getCurrency());
        AppDatabaseProvider.provideAppSettingsDataSource().insertAppSettings(Arrays.asList(gson.fromJson("{\"id\":\"s1\",\"tag\":\"VOD\"}", AppSetting.class))).blockingAwait();
        settings.awaitCount(2);
        assertEquals("VOD", settings.values().get(1).get(0).getTag());
        // Disposing ends both subscriptions, so the streams stop emitting once the test is over.
        reseller.dispose();
        settings.dispose();
    }
}
