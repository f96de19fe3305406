/*
 * Submits a customer-service ticket as an authenticated form POST and turns the XML reply into a
 * CustomerServiceResponseData. The form fields are logged and the request goes through ApiRequest.
 * Its callback parses the body and reads the first Retval and MESSAGE elements. HTTP failures and
 * parsing errors both reach the listener's failure method.
 */
package com.velnotro.wayisdkapi.api;

import android.annotation.SuppressLint;

import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkapi.classdef.CustomerServiceResponseData;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.object.ApiRequest;
import com.velnotro.wayisdkapi.object.CallbackListener;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressLint("HandlerLeak")
public class CustomerServiceApi {

    public static void submitCustomerService(String gameId, String userName, String userTel, String userMail, String game,
                     String serverName, String charName, String gameUID, String qContent, final CallbackListener.OnCustomerServiceCenterListener listener){
        // A fixed endpoint, independent of WayiLibManager.basePath.
        String url = "https://www.gameportal.example/service/ws/AddCrm/service3.asmx/AddCrm";
        WayiLibManager.setLog(url);

        // The keys are the form field names sent in the body; null arguments are stored as null
        // values.
        Map<String,String> data = new HashMap<>();
        data.put("GameId",gameId);
        data.put("UserName",userName);
        data.put("UserTel",userTel);
        data.put("UserMail",userMail);
        data.put("Game",game);
        data.put("ServerName",serverName);
        data.put("CharName",charName);
        data.put("GameUID",gameUID);
        data.put("QContent",qContent);

        WayiLibManager.setLog(data);

        ApiRequest apiRequest = new ApiRequest(new CallbackListener.OnCallbackListener() {
            @Override
            public void success(ResponseData httpResponseData) {

                try{

                    WayiLibManager.setLog(httpResponseData.msg);
                    CustomerServiceResponseData responseData = new CustomerServiceResponseData();
                    //parse the XML
                    DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(httpResponseData.msg));
                    Document doc = dBuilder.parse(is);
                    // code is set to 1 once the XML parses, before either tag is read. A missing
                    // tag gives an empty string, not an error.
                    responseData.code = 1;
                    responseData.retval = getFirstTagValue(doc,"Retval");
                    responseData.msg = getFirstTagValue(doc,"MESSAGE");


                    if(listener != null)
                    {
                        listener.success(responseData);
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                    // The incoming HTTP response object is reused: its code becomes 999 and its
                    // msg becomes the exception text, replacing the raw body.
                    httpResponseData.code = 999;
                    httpResponseData.msg = e.getMessage();
                    if(listener != null)
                    {
                        listener.failure(httpResponseData);
                    }
                }
            }

            @Override
            public void failure(ResponseData httpResponseData) {
                WayiLibManager.setLog(httpResponseData.msg);
                if(listener != null)
                {
                    listener.failure(httpResponseData);
                }
            }
        });

        // The credentials go to ApiRequest along with the URL and the form map; the callback above
        // runs when the request completes.
        apiRequest.sendPostWithAuth(url,data,"YOUR_AUTH_USER","YOUR_AUTH_PASSWORD");

    }

    /**
     * Scans the elements with the given tag name and returns the trimmed text of the first one's
     * first child, or an empty string when none exist. An element with no child makes
     * getFirstChild return null; the exception that follows is caught in success and reported as a
     * failure.
     */
    private static String getFirstTagValue(Document responseXML, String tagName){
        NodeList nList = responseXML.getElementsByTagName(tagName);
        for (int temp = 0; temp < nList.getLength(); temp++) {

            Node nNode = nList.item(temp);


            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nList.item(temp);
                return eElement.getFirstChild().getNodeValue().trim();
            }
        }

        return "";
    }


}
