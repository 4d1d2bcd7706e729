/*
 * Appends Segment event names with their traits or properties to Segment.txt in the app's private
 * files directory, and deletes that file on request. Each record is a newline, the event name, one
 * key=value line per entry and a separator line. The separator has no trailing newline, so the
 * next record's leading newline ends it.
 */
package com.garrilin.streannott.analytics;

import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.garrilin.streannott.application.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class SegmentDebugger {

    public static void logSegmentEvent(String eventName, Traits traits){
        try {
            File dir = AppController.getInstance().getFilesDir();
            final File file = new File(dir, "Segment.txt");

            // Opened in append mode, so records accumulate across calls until clearSegmentLogs
            // removes the file; any IO failure is only printed.
            FileOutputStream os = new FileOutputStream(file, true);

            os.write(("\n" + eventName + "\n").getBytes());

            for(Map.Entry<String, Object> props: traits.entrySet()){
                os.write((props.getKey() + "=" + props.getValue() + "\n").getBytes());
            }

            os.write("======================================".getBytes());

            os.close();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same record format as the Traits overload, written from Properties entries.
     */
    public static void logSegmentEvent(String eventName, Properties properties){
        try {
            File dir = AppController.getInstance().getFilesDir();
            final File file = new File(dir, "Segment.txt");

            FileOutputStream os = new FileOutputStream(file, true);
            os.write(("\n" + eventName + "\n").getBytes());

            for(Map.Entry<String, Object> props: properties.entrySet()){

                os.write((props.getKey() + "=" + props.getValue() + "\n").getBytes());
            }

            os.write("======================================".getBytes());

            os.close();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearSegmentLogs(){
        // Context.deleteFile targets the same private files directory that both loggers write to.
        AppController.getInstance().getApplicationContext().deleteFile("Segment.txt");
    }
}
