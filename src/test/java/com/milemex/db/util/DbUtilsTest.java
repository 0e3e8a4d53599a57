package com.milemex.db.util;

import com.milemex.db.exception.DbException;
import com.soltelor.milemex.dao.DbDao;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.model.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    /** The user's cars are upserted by model id as the car and member responses do, and read back column by column. */
    @Test
    public void carsUpsertByIdAndReadBackByAnnotatedColumns() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "test.db");
        CarModel car = car(7, "jeep");
        car.setMemberIdExt(99); // @Transient: not stored
        db.save(car);
        db.save(car(8, "van"));

        CarModel found = db.findById(CarModel.class, 7);
        assertEquals("jeep", found.getCarName());
        assertEquals(0, found.getMemberIdExt());

        found.setCarName("jeep2");
        db.update(found);
        db.saveOrUpdate(car(9, "bus"));
        assertEquals("jeep2", db.findById(CarModel.class, 7).getCarName());
        assertEquals(3, db.findAll(CarModel.class).size());
        try {
            db.save(car(9, "again")); // the callers catch this and go on
            fail();
        } catch (DbException expected) {
        }

        assertNull(db.findFirst(MedalModel.class));
    }

    /** Login keeps one user row (MEMBER_ID key, named and field-named columns); logout deletes it by a where clause. */
    @Test
    public void daoKeepsOneUserAndDeletesItByMemberId() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "test.db");
        DbDao.saveOrUpDateUser(db, user(41, "first"));
        User second = user(42, "second");
        second.setScore(300); // no @Column: stored under the field's name
        DbDao.saveOrUpDateUser(db, second);

        User stored = db.findFirst(User.class);
        assertEquals(42, stored.getMemberId());
        assertEquals("second", stored.getAlias());
        assertEquals(300, stored.getScore());
        assertEquals(1, db.findAll(User.class).size());

        DbDao.deleteUser(db, user(7, "other"));
        assertEquals(1, db.findAll(User.class).size());
        DbDao.deleteUser(db, second);
        assertNull(db.findFirst(User.class));
    }

    private static User user(long memberId, String alias) {
        User user = new User();
        user.setMemberId(memberId);
        user.setFlag(1);
        user.setAlias(alias);
        return user;
    }

    private static CarModel car(int id, String name) {
        CarModel car = new CarModel();
        car.setCarModelId(id);
        car.setCarName(name);
        return car;
    }
}
