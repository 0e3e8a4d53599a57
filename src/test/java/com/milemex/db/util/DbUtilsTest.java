package com.milemex.db.util;

import com.milemex.db.exception.DbException;
import com.milemex.db.sqlite.WhereBuilder;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.model.user.MedalModel;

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
    public void saveFindUpdateDeleteByAnnotatedColumns() throws Exception {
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

        db.delete(CarModel.class, WhereBuilder.b("CAR_MODEL_ID", "=", 8L));
        assertNull(db.findById(CarModel.class, 8));
        assertEquals(2, db.findAll(CarModel.class).size());
        assertNull(db.findFirst(MedalModel.class));

        db.deleteAll(CarModel.class);
        assertEquals(0, db.findAll(CarModel.class).size());
    }

    private static CarModel car(int id, String name) {
        CarModel car = new CarModel();
        car.setCarModelId(id);
        car.setCarName(name);
        return car;
    }
}
