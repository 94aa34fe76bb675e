/*
 * Checks the app's database layer and the repositories built on it, reading back through the DAOs
 * what the higher-level calls wrote. Every test starts the test server first and runs its
 * after-test hook last. Keys come from the companion's next(), so rows written by one test never
 * match another test's lookups in the shared database. The user tests first fix the signed-in
 * state with saveUser, because UserRepository sends favourites, search history and kits either to
 * the user's own row or to config rows and a shared kit category, depending on that state.
 */
package mobi.selrelin.shop.db

import db.entity.Customer
import db.entity.CustomerProfileEntity
import db.entity.KitEntity
import app.dao.BagDaoImpl
import db.entity.ProductUserKey
import db.entity.TaskEntity
import db.entity.UserEntity
import l.a.j.product.ProductCatalog
import l.a.j.product.UserRepository
import l.a.j.storage.AppDatabaseHolder
import mobi.selrelin.shop.testing.TestServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicInteger

/**
 * Rows stored and read through AppDatabaseHolder (opened by MainApplication.onCreate). The holder is
 * a static singleton: every test in this JVM shares one database, so each test uses its own keys and
 * first sets the state (signed in or not) it relies on.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    /**
     * A getter rather than a stored value, so every use asks the holder for its current instance.
     */
    private val db get() = AppDatabaseHolder.getInstance()

    @Before
    fun server() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    /**
     * The kit's userId is the given id and its kitFunction is that id with an f in front; the
     * tests later find the kit again by that userId.
     */
    private fun kit(id: String) = KitEntity().apply { kitFunction = "f$id"; userId = id }

    @Test
    fun favouriteKeyInsertedAndDeletedAsProductViewModelDoes() {
        val number = next()
        // The key is written through productUserKeyDao and read back through getCollectionDao, so
        // the test shows that both DAOs reach the same rows.
        AppDatabaseHolder.getInstance().productUserKeyDao().insert(ProductUserKey().apply { setProductId(number) })
        assertEquals(number, db.getCollectionDao().getByProductNumber(number).productNumber)
        // the screen deletes with a new key holding the same product id
        AppDatabaseHolder.getInstance().productUserKeyDao().delete(ProductUserKey().apply { setProductId(number) })
        assertNull(db.getCollectionDao().getByProductNumber(number))
    }

    @Test
    fun signedInUserKeepsFavouritesHistoryAndKitsOnItsOwnRow() {
        val repo = UserRepository()
        // A fresh id per run, so this user's row starts empty.
        val user = UserEntity().apply { id = "user${next()}" }
        repo.saveUser(user)
        assertEquals(user.id, repo.currentUser.id)

        // Favourites are stored in the row's permissions column and search history in its tags
        // column, as the reads below check.
        repo.saveFavorites(setOf("3", "5"))
        repo.saveSearchHistory(arrayOf("毛巾", "大米"))
        val row = db.getUserDao().getByOpenId(user.id)
        assertEquals(setOf("3", "5"), row.permissions)
        assertArrayEquals(arrayOf("毛巾", "大米"), row.tags)
        assertEquals(setOf("3", "5"), repo.favoriteProducts)

        val kitId = "kit${next()}"
        repo.saveKit(kit(kitId))
        // For a signed-in user, the user's id serves as the kit category, and single() fails if
        // any other kit was stored under it.
        assertEquals(kitId, db.getCollectionDao().getKitsByCategory(user.id).single().userId)
        assertEquals(setOf(kitId), repo.savedKitIds)
    }

    @Test
    fun signedOutFallsBackToConfigRowsAndSharedKitCategory() {
        val repo = UserRepository()
        repo.saveUser(UserEntity().apply { id = "user${next()}" })
        // Signing a user in and then passing null leaves the repository signed out, whatever an
        // earlier test left behind.
        repo.saveUser(null)
        assertNull(repo.currentUser)

        val favourites = setOf("p${next()}", "p${next()}")
        repo.saveFavorites(favourites)
        assertEquals(favourites, repo.favoriteProducts)
        // Signed out, favourites are stored as one comma-joined string under the config keyword
        // m_favorite_products; ids p12 and p13 would be stored as "p12,p13".
        assertEquals(favourites.joinToString(","), db.getAppConfigDao().getValueByKeyword("m_favorite_products"))
        // Empty inputs must read back as empty collections, not as null.
        repo.saveFavorites(setOf())
        assertEquals(setOf<String>(), repo.favoriteProducts)
        repo.saveSearchHistory(arrayOf())
        assertEquals(0, repo.searchHistory.size)

        val kitId = "kit${next()}"
        repo.saveKit(kit(kitId))
        // Other tests may also store kits under the shared category m_saved_kits, so the check
        // looks for this kit with any rather than single.
        assertTrue(db.getCollectionDao().getKitsByCategory("m_saved_kits").any { it.userId == kitId })
        assertTrue(repo.savedKitIds.contains(kitId))
    }

    @Test
    fun bagRowsMadeInOneSecondAreAllStored() {
        val bags = BagDaoImpl(db)
        val openId = "bag${next()}"
        // Two bags share one title and have priorities 0 and 1, inserted one right after the
        // other; both must come back, in that order.
        List(2) { n -> TaskEntity().apply { title = openId; priority = n } }.forEach { bags.insertBag(it) }
        assertEquals(listOf(0, 1), bags.getAllBags().filter { it.title == openId }.map { it.priority })
    }

    @Test
    fun catalogFindsStoredProductsAndRanksEarlierMatchesFirst() {
        val catalog = ProductCatalog()
        val word = "kw${next()}"
        fun product(first: String, nick: String, note: String) = CustomerProfileEntity().apply {
            id = next(); nickname = nick
            customer = Customer().apply { firstName = first; this.note = note }
        }
        // The search word sits in a different field of each product: inside late's note, as
        // early's first name, and reversed as other's nickname.
        val late = product("毛巾", "浴室", "含$word")
        val early = product(word, "毛巾", "")
        val other = product("大米", word.reversed(), "")
        listOf(late, early, other).forEach { catalog.addProduct(it) }

        assertEquals("浴室", catalog.getProduct(late.id).nickname)
        // Only other holds the reversed word, and it holds it in its nickname, so
        // findProductsByName must match on the nickname.
        assertEquals(listOf(other.id), catalog.findProductsByName(word.reversed()).map { it.id })
        // The upper-cased word still finds both products that contain it, so matching ignores
        // case; early, whose first name is the word, ranks ahead of late, which has it only inside
        // its note.
        assertEquals(listOf(early.id, late.id), catalog.search(word.uppercase()).map { it.id })
    }

    companion object {
        /**
         * The seed comes from the clock: if nanoTime mod 1,000,000 is 123456, ids start at
         * 12,345,600, and the first next() returns 12,345,601. The largest seed, 99,999,900, still
         * fits in an Int.
         */
        private val ids = AtomicInteger(Math.floorMod(System.nanoTime(), 1_000_000L).toInt() * 100)

        /**
         * Each call returns a value one above the previous one, even across threads.
         */
        fun next(): Int = ids.incrementAndGet()
    }
}
