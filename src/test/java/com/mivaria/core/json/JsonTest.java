/*
 * Tests that Json wraps a JSON object or array, flags which one through ifArray, and prints back
 * compact text. It checks that any other input throws JsonException, and that an array can be
 * changed in place by index.
 */
package com.mivaria.core.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mivaria.core.exception.JsonException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonTest {

    @Test
    public void parsesObjectsAndArrays() {
        Json object = new Json("{\"a\":1}");
        assertFalse(object.ifArray);
        assertEquals("{\"a\":1}", object.toString());

        Json array = new Json("[{\"a\":1},[2],3]");
        assertTrue(array.ifArray);
        assertEquals(3, array.getLength());
        assertEquals("{\"a\":1}", array.getItem(0).toString());
        assertTrue(((Json) array.getItem(1)).ifArray);
        // Nested objects and arrays come back wrapped as Json, while a scalar such as 3 comes back
        // as a plain value.
        assertEquals(3, array.getItem(2));
    }

    @Test
    public void textThatIsNotAnObjectOrArrayThrows() {
        // HTML, an empty string and a bare JSON string all throw, since each is neither an object
        // nor an array.
        for (String text : new String[]{"<html>", "", "\"text\""}) {
            try {
                new Json(text);
                fail(text);
            } catch (JsonException expected) {
            }
        }
    }

    @Test
    public void arrayChangesInPlace() {
        Json array = new Json("[1,2]");
        array.addItem(new Json("{\"b\":2}"));
        array.addItem("x");
        array.replaceItem(0, new Json("[0]"));
        array.deleteItem(1);
        // [1,2] becomes [1,2,{b},"x"] after the two adds, then [[0],2,{b},"x"] after the replace,
        // then [[0],{b},"x"] once index 1 is deleted.
        assertEquals("[[0],{\"b\":2},\"x\"]", array.toString());
    }
}
