// The start: stand-in for a phone with the app installed. Runs the stub API server on 127.0.0.1, points the
// app at it and launches the launcher activity under Robolectric, then takes commands, one a line, from the
// file named by the system property start.commands (stubs/start.sh feeds it from standard input).
package stubserver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDevice {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start(Integer.getInteger("start.port", 0));
        System.setProperty("b2news.api.url", server.baseUrl());
    }

    @Test
    public void run() throws Exception {
        System.out.println("API server: " + server.baseUrl());
        Device device = Device.launch();
        System.out.println(device.screen());
        System.out.println("commands: screen | tap TEXT-OR-ID | type ID TEXT | enter ID | swipe ID up|down | touch ID X% Y% | date YYYY-MM-DD | rotate | back | drawer | wait TEXT | pick IMAGE-FILE | sms PHONE | shot FILE | quit");
        BufferedReader in = new BufferedReader(new FileReader(System.getProperty("start.commands", "/dev/stdin")));
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.trim().split(" ", 2);
            String arg = word.length > 1 ? word[1] : "";
            try {
                switch (word[0]) {
                    case "quit":
                        return;
                    case "tap":
                        device.tap(arg);
                        break;
                    case "type":
                        String[] field = arg.split(" ", 2);
                        device.type(field[0], field.length > 1 ? field[1] : "");
                        break;
                    case "enter":
                        device.enter(arg);
                        break;
                    case "swipe":
                        String[] drag = arg.split(" ");
                        device.swipe(drag[0], "up".equals(drag[1]));
                        break;
                    case "touch":
                        String[] point = arg.split(" ");
                        device.touch(point[0], Float.parseFloat(point[1].replace("%", "")) / 100, Float.parseFloat(point[2].replace("%", "")) / 100);
                        break;
                    case "date":
                        device.date(arg);
                        break;
                    case "back":
                        device.back();
                        break;
                    case "rotate":
                        device.rotate();
                        break;
                    case "drawer":
                        device.openDrawer();
                        break;
                    case "wait":
                        device.waitForText(arg);
                        break;
                    case "pick":
                        device.pick(new File(arg));
                        break;
                    case "sms":
                        System.out.println("SMS code: " + server.lastSmsCode(arg));
                        continue;
                    case "shot":
                        device.screenshot(new File(arg));
                        System.out.println("saved " + arg);
                        continue;
                    case "screen":
                    case "":
                        device.settle();
                        break;
                    default:
                        System.out.println("unknown command: " + word[0]);
                        continue;
                }
            } catch (Throwable e) {
                System.out.println("failed: " + e);
            }
            System.out.println(device.screen());
        }
    }
}
