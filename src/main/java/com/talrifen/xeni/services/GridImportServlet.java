package com.talrifen.xeni.services;

import com.talrifen.xapi.data.DataSet;
import com.talrifen.xapi.data.PlatformData;
import com.talrifen.xapi.data.VariableList;
import com.talrifen.xapi.tx.HttpPlatformResponse;
import com.talrifen.xapi.tx.PlatformException;
import com.oreilly.servlet.MultipartRequest;
import com.oreilly.servlet.multipart.DefaultFileRenamePolicy;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GridImportServlet extends HttpServlet {

    private static final long    serialVersionUID = 7680839459774607477L;

    private static final Logger  oLogger          = Logger.getLogger(GridImportServlet.class);

    /**
     * Static, so it is shared by every instance of this servlet and built only once, on the first
     * request.
     */
    private static String        sImportPath      = null;      // 절대경로
    private String               sContentsType    = "PlatformSsv";
    private String               sUserPath        = null; //ServletContext의 초기파라미터가 저장되는 변수

    @Override
    public void init() throws ServletException {
        super.init();
        // The param may be absent; doPost falls back to "import/" when this is null or empty.
        sUserPath = getServletContext().getInitParameter("import-path"); //web.xml에서 설정된 init-param을 읽어온다.
    }

    /**
     * The doGet method of the servlet. <br>
     * 
     * This method is called when a form has its tag value method equals to get.
     * 
     * @param request the request send by the client to the server
     * @param response the response send by the server to the client
     * @throws ServletException if an error occurred
     * @throws IOException if an error occurred
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }

    /**
     * The doPost method of the servlet. <br>
     * 
     * This method is called when a form has its tag value method equals to post.
     * 
     * @param request the request send by the client to the server
     * @param response the response send by the server to the client
     * @throws ServletException if an error occurred
     * @throws IOException if an error occurred
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            // The path is built once and then reused, so later changes to sUserPath have no
            // effect. For example, "/data/up" becomes "data/up/", and a real path of "C:\app\"
            // then gives "C:/app/data/up/".
            if (sImportPath == null) {
                // import-path읽어와서 상대경로가 있는지 확인. 없으면 import-path를 지정해준다.
                if (sUserPath == null || sUserPath.equalsIgnoreCase("")) {
                    sUserPath = "import/";
                } else {
                    if (sUserPath.startsWith("/")) {
                        sUserPath = sUserPath.substring(1);
                    }

                    if (!sUserPath.endsWith("/")) {
                        sUserPath = sUserPath + "/";
                    }
                }

                String sRealPath = request.getSession().getServletContext().getRealPath("/");
                // The regex "\\\\" matches a single backslash.
                sRealPath = sRealPath.replaceAll("\\\\", "/"); // 윈도우의 절대경로 표현방식을 유닉스의 절대경로 표현방식으로 변경
                sImportPath = sRealPath + sUserPath;
            }

            processRequest(request, response);
        } catch (NullPointerException e) {
            oLogger.info(e);
            sendErrorMessageToClient(response, -1, e + "");
        } catch (Exception e) {
            oLogger.info(e.getMessage());
            e.printStackTrace();
            sendErrorMessageToClient(response, -1, e.getMessage());
        }
    }

    /**
     * 오류발생 시 브라우저로 오류메세지를 전송한다.
     * 
     * @param nErrorCode
     * @param sErrorMsg
     */
    private void sendErrorMessageToClient(HttpServletResponse response, int nErrorCode, String sErrorMsg) {
        PlatformData pResponse = new PlatformData();
        VariableList pvList = pResponse.getVariableList();

        pvList.add("ErrorCode", nErrorCode);
        pvList.add("ErrorMsg", sErrorMsg);

        HttpPlatformResponse res = new HttpPlatformResponse(response, sContentsType, "UTF-8");
        res.setData(pResponse);
        res.setContentType("");
        oLogger.debug("RESPONSE DATA XML ============================ \n" + pResponse.saveXml());
        try {
            res.sendData();
        } catch (PlatformException e) {
            oLogger.info(e.getMessage());
        }
    }

    /**
     * 클라이언트 요청시 해당 요청을 구분할 수 있는 유일한 ID를 생성한다.
     * 
     * @param req
     * @return
     */
    private String createInstanceId(HttpServletRequest req) {
        HttpSession session = req.getSession();

        // Two requests from one session in the same millisecond get the same folder.
        return session.getId() + "_" + System.currentTimeMillis(); // abcd1234_12324323223555
    }

    /**
     * 서블릿의 실질적인 구현부로써 파일을 업로드해서 업로드파일의 정보를 클라이언트로 전송함.
     * 
     * @param request
     * @throws Exception
     */
    private void processRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        MultipartRequest multi = null;
        // 600 * 1024 * 1024 = 629,145,600 bytes, which fits in an int. A larger body makes
        // MultipartRequest throw an IOException, which is handled below.
        int nMaxSize = 600 * 1024 * 1024; // 요청당 최대 600M까지 업로드 가능
        String sUploadPath = sImportPath + createInstanceId(request); // 파일을 서버에 업로드할 경로설정. 클라이언트의 요청을 구분할 수 있는 유일한 ID가 단위폴더에 해당한다.

        File newDir = new File(sUploadPath); // 파일을 업로드할 폴더 객체 생성

        // An existing folder is reused. If it cannot be created, an error is sent and nothing is
        // thrown.
        if (!newDir.exists() && !newDir.mkdirs()) { // 파일을 업로드할 폴더가 존재하지 않으면 생성
            sendErrorMessageToClient(response, -1, "Fail to create directory! [ " + sUploadPath + " ]");
            return;
        }

        try {
            // 업로드 폴더와 최대 사이즈를 설정한 파일 업로드 작업 시작
            multi = new MultipartRequest(request, sUploadPath, nMaxSize, "utf-8", new DefaultFileRenamePolicy());

            Enumeration files = multi.getFileNames(); // request영역에 등록되어 있는 input[type="file"]들의 이름을 가져온다.

            int nDsRow = -1;

            PlatformData pData = new PlatformData();
            VariableList pvList = pData.getVariableList();
             
            DataSet dsFiles = makeResponseDataset();
             
             while (files.hasMoreElements()) { // 1회 업로드로 다중 파일 업로드의 처리
                  // One row is added per file field, including fields sent with no file.
                  nDsRow = dsFiles.newRow();  
                   String sFileName = (String) files.nextElement(); // 1회 업로드로 업로드 하는 파일 하나의 이름을 가져온다.
                   File uploadFile = multi.getFile(sFileName); // 업로드한 파일의 정보를 담고 있는 File 객체 생성 
                   String sFilesystemName = multi.getFilesystemName(sFileName);
                   
                   dsFiles.set(nDsRow, "File Name", sFilesystemName); //업로드한 파일의 실제 이름
                   // An empty file field yields a null File, so the size falls back to 0.
                   dsFiles.set(nDsRow, "File Size", uploadFile != null ? uploadFile.length() : 0L); //업로드한 파일의 크기
                   dsFiles.set(nDsRow, "File Type", multi.getContentType(sFileName)); // 업로드한 파일의 타입
                   // Uses the stored name, which the rename policy may have changed from the
                   // client's name.
                   dsFiles.set(nDsRow, "File Path", sUploadPath + "/" + sFilesystemName); //업로드한 파일이 서버에 업로드 된 실제 경로(Import-Path 아래에 Unique ID 경로포함)
             }
             
            oLogger.debug(dsFiles.getString(0,"File Path"));
            pData.addDataSet(dsFiles);             
            pvList.add("ErrorCode", 0);
            pvList.add("ErrorMsg", "SUCCESS");
            // Unlike the error path, this uses the default constructor, not sContentsType and
            // "UTF-8".
            HttpPlatformResponse res = new HttpPlatformResponse(response);
            res.setData(pData);
            res.sendData();

        } catch (IOException e) {
            sendErrorMessageToClient(response, -1, e.getMessage());
            if (newDir != null) {
                File[] aFiles = newDir.listFiles(); // a folder is only deleted once it is empty
                for (int i = 0; aFiles != null && i < aFiles.length; i++) {
                    aFiles[i].delete();
                }
                newDir.delete();
            }
        
        } catch (PlatformException e) {
            sendErrorMessageToClient(response, -1, e.getMessage());
            if (newDir != null) {
                File[] aFiles = newDir.listFiles(); // a folder is only deleted once it is empty
                for (int i = 0; aFiles != null && i < aFiles.length; i++) {
                    aFiles[i].delete();
                }
                newDir.delete();
            }
        }
    }

    
    /**
     * DataSet create
     * @return
     */
    private DataSet makeResponseDataset() {
        DataSet dsFiles = new DataSet("IMPORTFILES");

        dsFiles.addColumn("File Name", 2);
        dsFiles.addColumn("File Size", 5);
        dsFiles.addColumn("File Type", 2);
        dsFiles.addColumn("File Path", 2);

        return dsFiles;
    }
}
