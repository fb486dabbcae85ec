package cn.ixvaren.android.utils.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BooleanSerializerTest {

    static class Flags {
        boolean a;
        Boolean b;
    }

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, new BooleanSerializer())
            .registerTypeAdapter(boolean.class, new BooleanSerializer())
            .create();

    private Flags read(String json) {
        return gson.fromJson(json, Flags.class);
    }

    @Test
    public void readsTrueFalseOneZeroAndQuotedOneZeroForBothBooleanTypes() {
        assertTrue(read("{\"a\":true,\"b\":true}").a);
        assertTrue(read("{\"a\":1,\"b\":1}").b);
        assertTrue(read("{\"a\":\"1\",\"b\":\"1\"}").a);
        assertTrue(read("{\"a\":\"1\",\"b\":\"1\"}").b);
        Flags off = read("{\"a\":0,\"b\":\"0\"}");
        assertFalse(off.a);
        assertEquals(Boolean.FALSE, off.b);
        assertFalse(read("{\"a\":false,\"b\":false}").b);
        assertNull(read("{\"b\":null}").b);
    }
}
