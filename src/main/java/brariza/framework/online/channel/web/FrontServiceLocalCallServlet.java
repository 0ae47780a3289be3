/*
 * Relays a raw request body to a local EJB front service and writes back the bytes it returns. GET
 * and POST both read the whole input into a pooled byte array and look up the home interface under
 * the JNDI name from the init parameter. They then create a service instance per request and call
 * it with the buffer slice. The pooled buffer goes back to the pool in the finally block.
 */
package brariza.framework.online.channel.web;

import java.io.IOException;
import java.io.InputStream;

import javax.naming.InitialContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.front.IByteArrayMemoryPool;
import brariza.framework.core.service.front.ejb.IFrontServiceLocal;
import brariza.framework.core.service.front.ejb.IFrontServiceLocalHome;
import brariza.framework.core.util.ByteArrayWrap;

public class FrontServiceLocalCallServlet extends HttpServlet {

	private static final long serialVersionUID = 3265657536721002714L;
	
	private IByteArrayMemoryPool byteArrayMemoryPool;
	
    private String frontServiceLocalHomeJndiName;	

    @Override
    public void init(ServletConfig servletConfig) throws ServletException{
        super.init(servletConfig);
        // Read once at start-up; every request looks up this same JNDI name.
        frontServiceLocalHomeJndiName = servletConfig.getInitParameter("frontServiceLocalHomeJndiName");
    }	
    
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}
	
	private void prepare(){

        if(this.byteArrayMemoryPool == null){
        	this.byteArrayMemoryPool = (IByteArrayMemoryPool)ComponentRegistry.lookup("nc.core.IByteArrayMemoryPool");
        }
	}
	
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		prepare();
		
		ByteArrayWrap requestRaw = null;
		try {
			requestRaw = readToEOF(request.getInputStream());
			
			InitialContext ctx = new InitialContext();
			IFrontServiceLocalHome frontServiceLocalHome = (IFrontServiceLocalHome)ctx.lookup(frontServiceLocalHomeJndiName);
			IFrontServiceLocal frontServiceLocal = frontServiceLocalHome.create();
			
			byte[] responseBytes = frontServiceLocal.call(requestRaw.getByteArray(), requestRaw.getOffset(), requestRaw.getLength());
			
			response.getOutputStream().write(responseBytes);
			
		}catch(Exception e){
	        e.printStackTrace();
	        throw new ServletException(e);
	    }finally{
	    	if(requestRaw != null){
	    		// Returns the last buffer readToEOF handed out; buffers replaced during growth
	    		// were already returned inside readToEOF.
	    		byteArrayMemoryPool.returnByteArray(requestRaw.getByteArray());
	    	}
	    }
	}
	
	public ByteArrayWrap readToEOF(InputStream in) throws IOException{
		int totalReadLen = 0;
		int readLen = 0;
		byte[] buffer = byteArrayMemoryPool.getByteArray(1024);
		while(true){
			// Fills the buffer from the current end; a read of zero or more bytes only advances
			// totalReadLen, and -1 ends the loop.
			readLen = in.read(buffer, totalReadLen, buffer.length - totalReadLen);
			if( readLen >= 0 ){
				totalReadLen += readLen;
				if(totalReadLen != buffer.length){
					continue;
				}
				else{
					// 버퍼가 가득 찼으면 한 바이트를 더 읽어 EOF 여부를 확인하고, 남은 데이터가 있으면 버퍼를 늘린다
					int tmp = in.read();
					if( tmp >= 0 ){
						totalReadLen ++;
						// With a 1024-byte buffer and a 1500-byte body, the first reads fill 1024
						// bytes, the probe byte lands at index 1024 of a 2048-byte array, and
						// later reads continue from 1025 until -1 at 1500.
						byte[] newBuffer = byteArrayMemoryPool.getByteArray(buffer.length + 1024);
						System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
						newBuffer[totalReadLen - 1] = (byte)tmp;
						byteArrayMemoryPool.returnByteArray(buffer);
						buffer = newBuffer;
					}
					else{
						break;
					}
				}
			}
			else{
				break;
			}
		}
		// The wrap covers only the bytes read, so callers must use its length rather than the
		// array size, which can be larger.
		return new ByteArrayWrap(buffer, 0, totalReadLen);
	}
	
    
}
