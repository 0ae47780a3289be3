/*
 * Swing test window that POSTs the text of the request area to the URL chosen in an editable combo
 * box and prints the status line and response body below it. The constructor builds the layout,
 * hooks the Run button to send, and then fills the combo box from a serialized URL list kept in
 * the temp directory. Each send adds the current URL to the combo box if it is new and rewrites
 * that list before connecting, so the history survives restarts even when the request fails.
 */
package brariza.framework.core.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * HTTP 클라이언트.
 *  테스트 용도.
 */
public class GUIHttpClient extends JFrame {
	
	private static final long serialVersionUID = 5925914211919683168L;
	
	/**
	 * Path prefix in the system temp directory; write and read append a name such as URL, so each
	 * name gets its own file.
	 */
	private static final String FILE_NAME_PREFIX = new StringBuilder()
			.append(System.getProperty("java.io.tmpdir"))
			.append("/")
			.append(".BRARIZA-")
			.append(GUIHttpClient.class.getName())
			.append("-")
			.toString();
	
	private JComboBox jcbUrl = new JComboBox();
	private JButton jbRun = new JButton("Run");
	private JTextArea jtaRequest = new JTextArea();
	private JTextArea jtaResponse = new JTextArea();

	/**
	 * 생성자.
	 */
	public GUIHttpClient() {
		this.setTitle("HTTP CLIENT - BRARIZA J2EE Framework");
		initUI();
		initAction();
		// loadData runs last because it replaces whatever the combo box holds with the saved list.
		loadData();
	}
	
	private void initUI() {
		this.setLayout(new BorderLayout());
		this.add(createUrlPanel(), BorderLayout.NORTH);
		this.add(createDataPanel(), BorderLayout.CENTER);
	}
	
	private void initAction() {
		jbRun.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == jbRun) {
					send();
				}
			}
		});
	}
	
	private JPanel createUrlPanel() {
		JPanel panel = new JPanel();
		
		panel.setLayout(new FlowLayout(FlowLayout.LEADING));
		jcbUrl.setPreferredSize(new Dimension(500,25));
		jcbUrl.setEditable(true);
		
		panel.add(new JLabel("URL:"));
		panel.add(jcbUrl);
		panel.add(jbRun);
		return panel;
	}
	
	private JPanel createDataPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(2, 1));
		
		jtaRequest.setRows(10);
		jtaRequest.setAutoscrolls(true);
		
		jtaResponse.setRows(10);
		jtaResponse.setEditable(false);
		jtaResponse.setAutoscrolls(true);
		
		panel.add(new JScrollPane(jtaRequest));
		panel.add(new JScrollPane(jtaResponse));
		return panel;
	}
	
	
	private void send() {
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		
		try {
			jtaResponse.setText("");
			// The URL is recorded and persisted before the connection is opened, so a URL that
			// fails to connect still stays in the history.
			addUrl();
			writeData();
			URL url = new URL(jcbUrl.getSelectedItem().toString().trim());
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("POST");
			// Only the connect timeout is limited, to 2000 ms; no read timeout is set here.
			conn.setConnectTimeout(2000);
			conn.setDoOutput(true);

			conn.connect();
			os = conn.getOutputStream();
			// The trimmed body is encoded with the platform default charset.
			os.write(jtaRequest.getText().trim().getBytes());
			os.flush();

			jtaResponse.append("> ResponseCode : " + conn.getResponseCode() + "\n");
			jtaResponse.append("> ResponseMessage : " + conn.getResponseMessage() + "\n");
			jtaResponse.append("==================================================" + "\n");
			String line = null;
			is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				jtaResponse.append(line + "\n");
			}
		} catch (Exception e) {
			jtaResponse.append("> Error : " + e.toString() + "\n");
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
	
	private void addUrl() {
		String url = jcbUrl.getSelectedItem().toString();
		// Comparison is on the untrimmed text while send trims, so entries that differ only in
		// surrounding spaces are stored separately.
		if(url != null && url.trim().length() > 0) {
			boolean exist = false;
			if(jcbUrl.getItemCount() > 0) {
				for(int i=0;i<jcbUrl.getItemCount();i++) {
					if(url.equals(jcbUrl.getItemAt(i).toString())) {
						exist = true;
						break;
					}
				}
			}
			if(exist == false) jcbUrl.addItem(url);
		}
	}
	
	private void loadData() {
		jcbUrl.removeAllItems();
		// read returns null when the file is missing or unreadable, leaving the combo box empty.
		List<String> list = (List<String>)read("URL");
		if(list != null) {
			for(String url : list) {
				jcbUrl.addItem(url);
			}
		}
	}
	
	private void writeData() {
		List<String> list = new ArrayList<String>();
		if(jcbUrl.getItemCount() > 0) {
			for(int i=0;i<jcbUrl.getItemCount();i++) {
				list.add(jcbUrl.getItemAt(i).toString());
			}
		}
		write("URL", list);
	}
	
	private void write(String name, Object object) {
		// Each call overwrites the whole file; failures are only printed, so sending goes on
		// without persisting.
		String filename = FILE_NAME_PREFIX + name;
		ObjectOutputStream oos = null;
		try{
			oos = new ObjectOutputStream(new FileOutputStream(filename));
			oos.writeObject(object);
			oos.flush();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (oos != null) try {oos.close();} catch (IOException e) {}
		}
	}
	
	private Object read(String name) {
		String filename = FILE_NAME_PREFIX + name;
		ObjectInputStream ois = null;
		try{
			ois = new ObjectInputStream(new FileInputStream(filename));
			return ois.readObject();
		}catch(Exception e){
		}finally{
			if (ois != null) try {ois.close();} catch (IOException e) {}
		}
		// Reached when any exception was swallowed above, so callers treat null as no saved data.
		return null;
	}
	

	/**
	 * 메인.
	 * @param args argument
	 */
	public static void main (String args[]) {
		GUIHttpClient tester = new GUIHttpClient();
		tester.setSize(new Dimension(500, 300));
		tester.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// pack resizes the frame to its components' preferred sizes, replacing the size set just
		// above.
		tester.pack();
		tester.setVisible(true);
	}
}
