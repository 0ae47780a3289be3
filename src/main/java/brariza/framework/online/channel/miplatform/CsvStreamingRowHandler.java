/*
 * Writes each row passed by the SQL layer as a comma-separated line on the servlet response
 * writer. The constructor writes two preamble lines (encoding and dataset name), and the first
 * handled row also produces a column header line built from its keys. handleRow then writes each
 * data row and flushes every flushCount rows.
 */
package brariza.framework.online.channel.miplatform;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.util.StringUtils;
import brariza.framework.integration.ibatis.IRowHandler;

public class CsvStreamingRowHandler implements IRowHandler{

    private HttpServletResponse httpResponse = null;
    private PrintWriter writer = null;

    private Object[] headers = null;
    private int columnCount = 0;
    private int flushCount = 100;
    private int rowCount = 0;

    public CsvStreamingRowHandler(HttpServletResponse httpResponse,String encoding,String dataSetName,int flushCount)throws IOException{
        this.httpResponse = httpResponse;
        this.writer = this.httpResponse.getWriter();
        writer.write("CSV:" + encoding + "\n");
        writer.write("Dataset:" + dataSetName + "\n");
        this.flushCount = flushCount;
    }

    public Object getResult() {
        return null;
    }

    public Class getResultType() {
        return List.class;
    }

    public void handleRow(Object valueObject) {
        Map vo = (Map) valueObject;
        if(headers == null){ //means header not written
            // Column order is fixed by the first row's key order; later rows are read by these
            // same keys, so a key missing from a later row prints as null and extra keys are
            // dropped.
            headers = vo.keySet().toArray();
            columnCount = headers.length;
            for(int i = 0; i < columnCount; i ++){
                writer.write(headers[i] + ":STRING(255)");
                if(i < columnCount -1){
                    writer.write(",");
                }else{
                    writer.write("\n");
                }
            }
        }

        for(int i = 0; i < columnCount; i ++){
            writer.write(toString(vo.get(headers[i])));
            if(i < columnCount -1){
                writer.write(",");
            }else{
                writer.write("\n");
            }

            // Counts only completed rows: with flushCount 255, the 255th and 510th rows trigger a
            // flush; a flushCount of 0 or less never flushes here.
            if(i == columnCount - 1 && flushCount > 0 && (++rowCount % flushCount) == 0){
                writer.flush();
            }
        }
    }

    private String toString(Object obj){
        //if null -> 'null'라고 출력하도록....
        if(obj != null){
            return StringUtils.toCSVString(obj.toString(), ',', '"');
        }else{
            return "null";
        }
    }
}
