/*
 * Checks that SqlDb.savephone keeps each phone number once: saving 13800000001 twice and
 * 13800000002 once makes getLoginnum list two numbers, in the order they were first saved.
 */
package eher.edu.c.db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SqlDbTest {

    @Test
    public void savedLoginNumbersAreListedOnceEach() {
        SqlDb.get(RuntimeEnvironment.getApplication()).savephone("13800000001", "123456");
        SqlDb.get(RuntimeEnvironment.getApplication()).savephone("13800000001", "123456");
        SqlDb.get(RuntimeEnvironment.getApplication()).savephone("13800000002", "123456");
        assertEquals("[13800000001, 13800000002]", SqlDb.get(RuntimeEnvironment.getApplication()).getLoginnum().toString());
    }
}
