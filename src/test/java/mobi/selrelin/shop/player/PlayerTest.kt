/*
 * Runs the audio player module under Robolectric. The demo screens or ReadMediaPlayer issue
 * commands, the bound ReadMediaPlayService carries them to the core, and the core plays through
 * Robolectric's MediaPlayer shadows, using WAVs from the test server by way of the module's local
 * proxy and cache. setUp restarts the server, replaces the module's singletons by reflection, and
 * tells ShadowMediaPlayer how long each URL plays. Service tests call hostService() before playing
 * and deliver() after each command. Results are read from the captured shadow players, the core's
 * state type, the cache directory and the server's request count per file.
 */
package mobi.selrelin.shop.player

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import mobi.selrelin.mediaplayer.PlayerKits
import mobi.selrelin.mediaplayer.R
import mobi.selrelin.mediaplayer.ReadMediaPlayer
import mobi.selrelin.mediaplayer.ReadPlayerConfig
import mobi.selrelin.mediaplayer.base.IPlayer
import mobi.selrelin.mediaplayer.cache.file.StorageUtils
import mobi.selrelin.mediaplayer.cache.file.diskUsage.ReadDiskUsage
import mobi.selrelin.mediaplayer.demo.PlayerExampleActivity
import mobi.selrelin.mediaplayer.demo.SimplePlayerExampleActivity
import mobi.selrelin.mediaplayer.manager.CachePreloadedManager
import mobi.selrelin.mediaplayer.manager.ReadPlayerCachedManager
import mobi.selrelin.mediaplayer.mode.ReadMediaPlayData
import mobi.selrelin.mediaplayer.player.ReadMediaSinglePlayerCore
import mobi.selrelin.mediaplayer.service.ReadMediaPlayService
import mobi.selrelin.mediaplayer.service.ReadPlayCommand
import mobi.selrelin.shop.testing.TestServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

/** The audio player module as its demo screens and callers join it, playing WAVs of the local server. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read on every use, so tests see the instances setUp installs rather than earlier ones.
     */
    private val core get() = ReadMediaSinglePlayerCore.get()
    private val config get() = ReadPlayerConfig.get()
    /**
     * Every MediaPlayer shadow created during the test, in creation order; the last is the newest
     * player.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()
    private lateinit var service: ReadMediaPlayService
    private lateinit var base: String

    @Before
    fun setUp() {
        base = TestServer.start().baseUrl()
        // A new process per test, as on a device: the module's singletons forget the last test's Application.
        fun reset(owner: Class<*>, field: String, value: Any?) = owner.getDeclaredField(field).run { isAccessible = true; set(null, value) }
        // Clearing the stored context and play intent, and installing fresh config and command
        // instances, keeps any test from inheriting a service, intent or Application from the one
        // before.
        reset(ReadPlayerConfig::class.java, "mContext", null)
        reset(ReadPlayerConfig::class.java, "playIntent", null)
        reset(ReadPlayerConfig.SingletonHolder::class.java, "instance", ReadPlayerConfig())
        reset(ReadPlayCommand.SingletonHolder::class.java, "instance", ReadPlayCommand())
        config.clearEventListener()
        // The device's player streams the url it is given; Robolectric's needs it described (16 bytes per ms).
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        // The URL is read from DataSource's private field and downloaded. Duration in ms is (size
        // − 44) / 16, so a 16044-byte file plays 1000 ms, the duration the first test asserts.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val url = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source)
            MediaInfo((URL(url as String).readBytes().size - 44) / 16, 0)
        }
    }

    @After
    fun tearDown() {
        // The progress timer and the proxy-down flag live in singletons, so both are reset after
        // each test.
        core.cancelProgressTimer()
        CachePreloadedManager.get().setAllowProxyDown(false)
        TestServer.afterTest()
    }

    /** Android's part: bindService creates and binds the service; started commands reach onStartCommand. */
    private fun hostService() {
        // create() runs onCreate. Registering onBind's binder for the component makes bindService
        // connect to this same instance, which the first test compares with
        // ReadPlayCommand.playerService.
        service = Robolectric.buildService(ReadMediaPlayService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ReadMediaPlayService::class.java), service.onBind(null))
    }

    private fun deliver() {
        // Hands every queued start intent to onStartCommand in order until none is left, then runs
        // what the main looper has pending; tests call it after each command before reading state.
        while (true) service.onStartCommand(shadowOf(app).nextStartedService ?: break, 0, 1)
        ShadowLooper.idleMainLooper()
    }

    private fun <T : Activity> open(type: Class<T>): T {
        assertTrue(UIRouter.getInstance().openUri(app, "QmShop://mediaplayer/${type.simpleName}", null))
        return Robolectric.buildActivity(type, shadowOf(app).nextStartedActivity).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    /**
     * The demo screens are read by position among the content view's first child's children: the
     * first is the URL EditText, the last a status TextView, and buttons are found by label.
     */
    private fun Activity.views() = (findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).let { root -> (0 until root.childCount).map { root.getChildAt(it) } }
    private fun Activity.click(text: String) = views().first { it is Button && it.text == text }.performClick()
    private fun Activity.status() = (views().last() as TextView).text.toString()
    private fun Activity.play(url: String) {
        (views()[0] as EditText).setText(url)
        click("播放")
    }

    /**
     * The core's state type as a number; tests compare it with the values seen while playing (9),
     * after stop (5) and after an error (2).
     */
    private val state get() = core.currentState.stateType
    private fun audio(name: String) = ReadMediaPlayData(name, "${base}audio/$name.wav")
    /**
     * How many times the server was asked for that WAV; a count of 1 after a replay or preload
     * shows the cache served it.
     */
    private fun requests(name: String) = TestServer.server.audioRequests("$name.wav")

    /** The cache file of [data] once complete (a preload renames it before its last write). */
    private fun cached(data: ReadMediaPlayData): File =
        File(StorageUtils.getIndividualCacheDirectory(app), PlayerKits.getCachedFileNameByData(data)).also { f -> TestServer.waitFor { f.length() == 16044L } }

    @Test
    fun playerScreenBindsTheServiceAndPlaysPausesSeeksChangesSpeedAndStops() {
        hostService()
        val screen = open(PlayerExampleActivity::class.java)
        // The screen binding the service makes ReadPlayCommand hold the hosted instance, which
        // runs in the foreground under the module's notification id.
        assertSame(service, ReadPlayCommand.get().playerService)
        assertEquals(R.id.read_media_play_service_notification_id, shadowOf(service).lastForegroundNotificationId)

        screen.play("${base}audio/p1.wav")
        deliver()
        val player = players.last()
        assertTrue(screen.status(), screen.status().startsWith("播放中"))
        assertEquals(9, state)
        assertEquals(State.STARTED, player.state)
        assertEquals(1000L, ReadMediaPlayer.get().duration)
        // The player is given the proxy's local URL for the file, not the server's, and the server
        // sees a single request for p1.
        val proxyUrl = config.proxy!!.getProxyUrl(PlayerKits.buildRequestCacheUrl("${base}audio/p1.wav", "${base}audio/p1.wav"))
        assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:") && !proxyUrl.startsWith(base))
        assertEquals(DataSource.toDataSource(proxyUrl), player.dataSource)
        assertEquals(1, requests("p1"))

        screen.click("暂停/继续")
        deliver()
        assertEquals(State.PAUSED, player.state)
        screen.click("暂停/继续")
        deliver()
        assertEquals(State.STARTED, player.state)

        // seekTo is absolute and seek is relative: 400 − 100 gives 300. seekProgress(0.75f) of the
        // 1000 ms duration gives 750.
        ReadMediaPlayer.get().seekTo(400)
        deliver()
        assertEquals(400L, ReadMediaPlayer.get().currentPosition)
        ReadMediaPlayer.get().seek(-100)
        deliver()
        assertEquals(300L, ReadMediaPlayer.get().currentPosition)
        ReadMediaPlayer.get().seekProgress(0.75f)
        deliver()
        assertEquals(750L, ReadMediaPlayer.get().currentPosition)
        // A speed change keeps the state at 9; stop then sets the state to 5 and the player to
        // IDLE.
        ReadMediaPlayer.get().onSpeedChanging(2f)
        deliver()
        assertEquals(2f, core.playbackSpeed)
        assertEquals(9, state)

        screen.click("停止")
        deliver()
        assertEquals(5, state)
        assertEquals(State.IDLE, player.state)

        // Stopping the service makes it stop itself, unbinds the one connection, and leaves the
        // core without a MediaPlayer.
        ReadMediaPlayer.get().stopPlayerService()
        deliver()
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
        assertNull(core.mPlayer)
    }

    @Test
    fun proxyCacheKeepsWhatItServedAndAPreloadedNextItemPlaysWithoutAnotherRequest() {
        hostService()
        config.init(app)
        ShadowLooper.idleMainLooper()
        val origin = URL("${base}audio/origin.wav").readBytes()
        val a1 = audio("c1")
        ReadMediaPlayer.get().doPlay(a1)
        deliver()
        assertEquals(9, state)
        // With encryption on, the cached copy differs from the served bytes, and applying
        // PlayerKits.encrypt to it gives them back, so the same function both encodes and
        // restores.
        val encrypted = cached(a1).readBytes()
        assertTrue(config.isCacheEncrypt)
        assertFalse(origin.contentEquals(encrypted))
        assertArrayEquals(origin, PlayerKits.encrypt(encrypted))

        ReadMediaPlayer.get().stopPlayback(false)
        deliver()
        // Playing c1 again after stopping still counts one request, so the replay reads the cache.
        ReadMediaPlayer.get().doPlay(a1)
        deliver()
        assertEquals(9, state)
        assertEquals(1, requests("c1"))

        val next = audio("c2")
        // The preload writes c2's cache file with the same bytes as c1's; playing c2 then needs no
        // request beyond the preload's.
        CachePreloadedManager.get().preloaded(next)
        assertArrayEquals(encrypted, cached(next).readBytes())
        assertTrue(StorageUtils.isCachedFile("c2"))
        ReadMediaPlayer.get().doPlay(next)
        deliver()
        assertEquals(9, state)
        assertEquals(1, requests("c2"))

        // With encryption off, the encrypted c1 no longer counts as cached, and c3 is cached as
        // the plain served bytes.
        config.cacheEncrypt(false)
        assertFalse(StorageUtils.isCachedFile("c1"))
        val plain = audio("c3")
        ReadMediaPlayer.get().doPlay(plain)
        deliver()
        assertArrayEquals(origin, cached(plain).readBytes())
    }

    @Test
    fun anItemWithoutIdPlaysOnceAndPlaysAgainAfterAnErrorAReleaseOrAnUnbind() {
        hostService()
        config.init(app)
        ShadowLooper.idleMainLooper()
        // An item with a URL but no id: a second doPlay of the same item neither restarts it nor
        // fetches it again.
        val item = ReadMediaPlayData().apply { urL = "${base}audio/u1.wav" }
        ReadMediaPlayer.get().doPlay(item)
        deliver()
        ReadMediaPlayer.get().doPlay(item)
        deliver()
        assertEquals(9, state)
        assertEquals(1, requests("u1"))

        // Advancing the looper 400 ms moves the shadow player to 400 ms. After the injected IO
        // error the state is 2, and playing the item again resumes at 400.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        TestServer.waitFor { core.mCurrentPosition == 400L }
        players.last().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        assertEquals(2, state)
        ReadMediaPlayer.get().doPlay(item)
        deliver()
        assertEquals(9, state)
        assertEquals(400L, ReadMediaPlayer.get().currentPosition)

        // After a release with stopPlayback(true), and after the service is unbound, new items
        // still play and the newest player is STARTED.
        ReadMediaPlayer.get().stopPlayback(true)
        deliver()
        ReadMediaPlayer.get().doPlay(audio("r1"))
        deliver()
        assertEquals(9, state)
        service.onUnbind(null)
        ReadMediaPlayer.get().doPlay(audio("r2"))
        deliver()
        assertEquals(State.STARTED, players.last().state)
    }

    @Test
    fun aPreloadAnsweredWithAnErrorCachesNothingAndFreesItsSlot() {
        config.init(app, false)
        val manager = CachePreloadedManager.get()
        // The manager's private set of running preloads, read by reflection; it must empty after
        // the .mp3 requests are answered with an error, and no cache file remains.
        val running = CachePreloadedManager::class.java.getDeclaredField("runningAsyncTasks").apply { isAccessible = true }.get(manager) as Collection<*>
        val gone = ReadMediaPlayData("g1", "${base}audio/g1.mp3")
        manager.preloaded(gone)
        TestServer.waitFor { running.isEmpty() }
        assertFalse(File(StorageUtils.getIndividualCacheDirectory(app), PlayerKits.getCachedFileNameByData(gone)).exists())
        // The same holds with proxy download allowed; tearDown turns the flag off again.
        manager.setAllowProxyDown(true)
        manager.preloaded(ReadMediaPlayData("g2", "${base}audio/g2.mp3"))
        TestServer.waitFor { running.isEmpty() }
    }

    @Test
    fun focusLossAndUnplugPauseAndAMediaButtonToggles() {
        hostService()
        val screen = open(PlayerExampleActivity::class.java)
        screen.play("${base}audio/f1.wav")
        deliver()
        val player = players.last()
        val audioManager = shadowOf(app.getSystemService(AudioManager::class.java))
        // The last focus request's listener is called directly in place of the system.
        val focus = audioManager.lastAudioFocusRequest.listener

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertEquals(State.PAUSED, player.state)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(State.STARTED, player.state)
        // Ducking sets the volume to 0.5 and keeps playing (state 9). A permanent loss pauses and
        // abandons focus with the same listener.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        assertEquals(0.5f, player.leftVolume)
        assertEquals(9, state)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertEquals(State.PAUSED, player.state)
        assertSame(focus, audioManager.lastAbandonedAudioFocusListener)

        screen.click("暂停/继续")
        deliver()
        assertEquals(9, state)
        // After resuming, the becoming-noisy broadcast pauses playback, and each play/pause
        // media-button broadcast then toggles it.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        ShadowLooper.idleMainLooper()
        assertEquals(State.PAUSED, player.state)

        val button = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        app.sendBroadcast(button)
        ShadowLooper.idleMainLooper()
        assertEquals(State.STARTED, player.state)
        app.sendBroadcast(button)
        ShadowLooper.idleMainLooper()
        assertEquals(State.PAUSED, player.state)
    }

    @Test
    fun inProcessPlayerScreenPlaysAndTheCachedManagerReachesItsPlayers() {
        // This screen plays in process: no service is hosted, and the looper alone carries out the
        // play.
        val screen = open(SimplePlayerExampleActivity::class.java)
        screen.play("${base}audio/n1.wav")
        ShadowLooper.idleMainLooper()
        assertTrue(screen.status(), screen.status().startsWith("播放中"))
        assertEquals(State.STARTED, players.last().state)
        assertEquals(1, requests("n1"))

        val reached = mutableListOf<IPlayer>()
        // forEachPlayerFunc runs the lambda once per registered player, here the screen's one, and
        // pausing through it pauses the real player. After remove() it reaches none, so playback
        // stays started.
        ReadPlayerCachedManager.forEachPlayerFunc { reached += it; it.pause(); "" }
        assertEquals(1, reached.size)
        assertEquals(State.PAUSED, players.last().state)
        screen.click("暂停/继续")
        assertEquals(State.STARTED, players.last().state)
        ReadPlayerCachedManager.remove(reached[0])
        ReadPlayerCachedManager.forEachPlayerFunc { it.pause(); "" }
        assertEquals(State.STARTED, players.last().state)
        screen.click("停止")
        assertEquals(State.IDLE, players.last().state)
    }

    @Test
    fun cacheAgeIsCountedInLongMillisAndKeepsYoungFilesPastTheSizeLimit() {
        config.init(app, false)
        // The argument counts hours: 1000 × 3,600,000 gives 3,600,000,000 ms, beyond Int's
        // 2,147,483,647, so the value holds only as a Long.
        config.setMaxCacheMillis(1000)
        assertEquals(3_600_000_000L, config.maxCacheMillis)
        // A size limit of 0 would evict every file, yet touch() keeps the young one. The
        // 900-hour-old file survives the 1000-hour age limit and is deleted once the limit is 1
        // hour.
        config.setMaxCacheSize(0)
        val dir = StorageUtils.getIndividualCacheDirectory(app)
        val old = File(dir, "old.wav").apply { writeBytes(ByteArray(10)); setLastModified(System.currentTimeMillis() - 900 * 3_600_000L) }
        val young = File(dir, "young.wav").apply { writeBytes(ByteArray(10)) }
        ReadDiskUsage().touch(young)
        assertTrue(old.exists())
        config.setMaxCacheMillis(1)
        ReadDiskUsage().touch(young)
        assertFalse(old.exists())
        assertTrue(young.exists())
    }
}
