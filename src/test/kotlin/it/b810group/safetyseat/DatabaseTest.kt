/*
 * Exercises the three DAOs of the shared test database directly, with no screen involved: seats
 * kept per user and pruned to a list of ids, contacts overwritten when an id repeats, and model
 * descriptions looked up by model code. Each test starts from TestApp.reset() and runs the
 * suspending DAO calls inside runBlocking.
 */
package it.b810group.safetyseat

import it.b810group.safetyseat.models.DeviceModelInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class DatabaseTest {
    private val db = TestApp.db

    @Before
    fun reset() = TestApp.reset()

    @Test
    fun seatsAreStoredPerUserAndPrunedToTheServerList() = runBlocking {
        val dao = db.carSeatsDao()
        // The two seats made without a userId belong to u1 and the third to u2, so u1 counts 2 and
        // looking up AA:03 under u1 returns null.
        dao.insert(listOf(TestApp.seat("s1", "AA:01"), TestApp.seat("s2", "AA:02"), TestApp.seat("s3", "AA:03", userId = "u2")))
        assertEquals(2, dao.getMyCarSeatsCount("u1"))
        assertEquals("s2", dao.getCarSeat("AA:02", "u1")?.id)
        assertNull(dao.getCarSeat("AA:03", "u1"))
        dao.update(TestApp.seat("s1", "AA:01").copy(babyName = "Bea"))
        assertEquals("Bea", dao.getCarSeat("s1")?.babyName)
        // Only ids in the list survive, so u1 is left with s1 alone.
        dao.deleteNotIn(listOf("s1"))
        assertEquals(listOf("s1"), dao.getCarSeatsList("u1").map { it.id })
        dao.clearCarSeats()
        assertEquals(0, dao.getMyCarSeatsCount("u1"))
    }

    @Test
    fun contactsAreReplacedByIdAndCleared() = runBlocking {
        val dao = db.contactsDao()
        dao.insert(TestApp.contacts())
        // contacts(1) repeats an id that is already stored, so that row is replaced: the count
        // stays at 3 and c1 now carries the new name.
        dao.insert(TestApp.contacts(1).map { it.copy(name = "Renamed") })
        assertEquals(3, dao.getContactsCount())
        assertEquals("Renamed", dao.getContacts().first { it.id == "c1" }.name)
        dao.clearContacts()
        assertEquals(0, dao.getContactsCount())
    }

    @Test
    fun modelInfosAreFoundByModelCode() = runBlocking {
        val dao = db.deviceInfoDao()
        dao.insert(listOf(DeviceModelInfo("00079183000000", "Seat One", null, null, "c", "u", "m1")))
        assertEquals("Seat One", dao.getDeviceInfo("00079183000000")?.description)
        assertNull(dao.getDeviceInfo("unknown"))
        dao.clearDeviceInfos()
        assertEquals(0, dao.getDeviceInfos().size)
    }
}
