/*
 * Calls two functions on Host by name with JSON arguments, then checks the JSON answers it records
 * in call order in host.answers.
 */
package com.fentevio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fentevio.util.example.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FunctionModuleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void testFuncAnswersItsCode() throws Exception {
        Host host = new Host().start();
        // The single object argument does not show up in the answer, which holds only a code
        // string.
        host.call("testFunc", JSON.parseArray("[{\"a\":1}]"));
        assertEquals("{\"code\":\"新增方法testFunc\"}", host.answers.get(0).toJSONString());
    }

    @Test
    public void copyFileCopiesIntoANewFolder() throws Exception {
        File source = tmp.newFile("a.bin");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        // Neither the target folder nor its parent exists yet, so copyFile must create both before
        // writing a.bin under the source's own name.
        String folder = new File(tmp.getRoot(), "new/dir").getPath();
        Host host = new Host().start();
        JSONArray args = new JSONArray();
        args.add(source.getPath());
        args.add(folder);
        host.call("copyFile", args);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(folder, "a.bin").toPath()));
        // Success answers code 0 with the target folder as data.
        assertEquals(JSON.parseObject("{\"data\":\"" + folder + "\",\"code\":0,\"result\":\"成功\"}"), host.answers.get(0));

        // A missing source answers code -1, and the earlier answer stays at index 0.
        args.set(0, new File(tmp.getRoot(), "missing").getPath());
        host.call("copyFile", args);
        assertEquals(-1, host.answers.get(1).get("code"));
    }
}
