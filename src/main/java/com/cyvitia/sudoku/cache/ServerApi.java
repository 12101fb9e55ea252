/*
 * Sends form-encoded POST requests whose single field "request" carries a JSON body, reads the
 * text reply, and turns it into a result chosen by the reply's "method" field. All four post
 * methods share one pattern: they clear the static lastBody, connect with 5-second timeouts, write
 * the body, and on status 200 or 201 read the reply into lastBody. They then parse it into the
 * static lastResponse, so every instance and call shares that state. postSaveRequest also keeps
 * requests with known methods in a local RequestDatabase via saveRecord when the exchange fails
 * with an IOException. close releases that database.
 */
package com.cyvitia.sudoku.cache;

import android.content.Context;
import android.util.Log;

import com.cyvitia.sudoku.helpers.RequestDatabase;
import com.cyvitia.sudoku.model.ServerResponse;
import com.cyvitia.sudoku.model.TextStrings;
import com.cyvitia.sudoku.model.TimesResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {


    /**
     * Local request database, opened by the constructor; saveRecord inserts rows into it and
     * close() closes it.
     */
    private RequestDatabase store;

    /**
     * Each instance opens and owns its own RequestDatabase, so each instance needs its own close()
     * call.
     */
    public ServerApi(Context context) {
        store = new RequestDatabase(context);
    }

    /**
     * Static, so it is shared by every instance: it holds the parsed reply of whichever post
     * method parsed last, and a failed parse leaves the previous value in place.
     */
    static JSONObject lastResponse = null;
    /**
     * Shared by every instance and all four post methods. Each call empties it first and only a
     * 200 or 201 reply fills it, so a call never parses an earlier call's reply.
     */
    static String lastBody = "";

    /**
     * Returns 1 when the reply's result has save true and 0 when save is false. It returns -1 on a
     * server error, a parse failure, a result holding cross_data, a getTopByDay reply or any other
     * reply. When an IOException occurs, including a status other than 200 or 201, the request is
     * first offered to saveRecord by its method name.
     */
    @SuppressWarnings("ConstantConditions")
    public int postSaveRequest(String apiUrl, String body) {
        HttpURLConnection conn = null;
        lastBody = "";
        // Records the last step reached, from 0 up to 5. Only the storeCrossHint check below reads
        // it.
        int modErrorLevel = 0;
        try {
            //Create connection
            final URL url = new URL(apiUrl);
            modErrorLevel = 1;
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            modErrorLevel = 2;
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //Send request
            modErrorLevel = 3;
            conn.connect();
            final DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            // The whole JSON body becomes the value of the one form field "request", encoded as
            // UTF-8 bytes.
            final byte[] data = ("request=" + body).getBytes("UTF-8");
            modErrorLevel = 4;
            wr.write(data, 0, data.length);
            // the request body has been written completely
            modErrorLevel = 5;
            wr.flush();
            wr.close();

            //Get Response
            int statusCode = conn.getResponseCode();
            // Other statuses raise an IOException, which takes the store-for-resend path below.
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    try {
                        // A failure while reading is swallowed, so lastBody stays empty; the parse
                        // below then throws JSONException, which is logged, and the method returns
                        // -1.
                        final BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        final StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            // Each line, the last included, gets a trailing newline, so lastBody
                            // ends in "\n".
                            sb.append(line + "\n");
                        }
                        br.close();
                        lastBody = sb.toString();
                    } catch (Exception ignored) {
                    }
                    break;
                default:
                    throw new IOException("HTTP " + statusCode);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // keep the unsent request in the local store
            try {
                // The body must be a JSON object with "method" and, for listed methods, a "data"
                // object. If data is missing, the JSONException ends all remaining checks and
                // nothing is stored. Methods not named below are dropped. MalformedURLException is
                // caught before this block, so a bad URL is never stored.
                final JSONObject jObject = new JSONObject(body);
                if (jObject.get("method").equals("openUserCross")) {
                    saveRecord("openUserCross", jObject.getJSONObject("data"));
                }
                if (jObject.get("method").equals("saveUserCross")) {
                    saveRecord("saveUserCross", jObject.getJSONObject("data"));
                }
                if (jObject.get("method").equals("saveUserCrossStatus")) {
                    saveRecord("saveUserCrossStatus", jObject.getJSONObject("data"));
                }
                if (jObject.get("method").equals("saveUserAward")) {
                    saveRecord("saveUserAward", jObject.getJSONObject("data"));
                }
                // A hint is stored only when the failure came before the body was fully written,
                // that is, below level 5. For example, a refused connect at level 3 is stored, but
                // a read timeout in getResponseCode at level 5 is not.
                if (jObject.get("method").equals("storeCrossHint") && modErrorLevel < 5) {
                    saveRecord("storeCrossHint", jObject.getJSONObject("data"));
                }
                if (jObject.get("method").equals("saveUserInApp")) {
                    saveRecord("saveUserInApp", jObject.getJSONObject("data"));
                }
                if (jObject.get("method").equals("userLastLogin")) {
                    saveRecord("userLastLogin", jObject.getJSONObject("data"));
                }
                if (jObject.get("method").equals("completeCHelp")) {
                    saveRecord("completeCHelp", jObject.getJSONObject("data"));
                }
            } catch (JSONException jsonEx) {
                jsonEx.printStackTrace();
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        // This parse also runs after a failed exchange; then lastBody is "", the JSONException is
        // logged and -1 is returned.
        try {
            lastResponse = new JSONObject(lastBody);
            final JSONObject resultObj = lastResponse.getJSONObject("result");
            if (resultObj.has("error")) {
                Log.e("Get data from server", "Error " + resultObj.getString("message"));
            } else {
                // For methods other than getTopByDay, a result holding cross_data falls through to
                // -1, and otherwise the boolean save gives 1 for true and 0 for false.
                if (!lastResponse.get("method").equals("getTopByDay")) {
                    if (resultObj.has("cross_data")) {
                        final JSONObject dataObject = new JSONObject(body);
                    } else if (resultObj.has("save")) {
                        return (resultObj.getBoolean("save")) ? 1 : 0;
                    }
                }
                if (lastResponse.get("method").equals("openUserCross")) {
                }
            }
        } catch (JSONException e) {
            Log.e("Get data from server", "Error parsing data " + e.toString());
        }
        // The result for every outcome not returned above, including any parse or network failure.
        return -1;
    }

    /**
     * Static, but it still writes the shared lastBody and lastResponse. It returns a TimesResult
     * whose two numbers depend on the reply's method, and null on network failure, unparsable
     * reply or unmatched method. Number fields arrive as strings and are parsed with
     * Long.parseLong or Integer.parseInt. A non-numeric value throws NumberFormatException, which
     * the JSONException handler does not catch, so it reaches the caller, except in
     * getFinishedCount, which catches it.
     */
    public static TimesResult postTimesRequest(String apiUrl, String body) {
        HttpURLConnection conn = null;
        lastBody = "";
        try {
            //Create connection
            final URL url = new URL(apiUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //Send request
            conn.connect();
            final DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            final byte[] data = ("request=" + body).getBytes("UTF-8");
            wr.write(data, 0, data.length);
            wr.flush();
            wr.close();

            //Get Response
            int statusCode = conn.getResponseCode();
            // There is no default branch: any other status leaves lastBody empty, so parsing fails
            // and null is returned.
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    final BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    final StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    lastBody = sb.toString();
                    break;
            }

        } catch (MalformedURLException m) {
            m.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        try {
            lastResponse = new JSONObject(lastBody);
            final JSONObject resultObj = lastResponse.getJSONObject("result");
            if (resultObj.has("error")) {
                Log.e("Get data from server", "Error " + resultObj.getString("message"));
                // -4 in the first field signals a failed registration; any other error reply falls
                // through to null.
                if (lastResponse.get("method").equals("registerUser"))
                    return new TimesResult(-4, 0);
                if (lastResponse.get("method").equals("registerFbUser"))
                    return new TimesResult(-4, 0);
            } else {
                if (lastResponse.getString("method").equals("getAvgTimesByDayByFbId")) {
                    // Both fields carry avg_time, so a reply with avg_time "95" yields (95, 95).
                    return new TimesResult(Long.parseLong(resultObj.getString("avg_time")), Long.parseLong(resultObj.getString("avg_time")));
                }
                else if (lastResponse.getString("method").equals("getAvgAndTopTimesByDay")) {
                    // The first field is top_time and the second is avg_time; for example top_time
                    // "40" and avg_time "95" give (40, 95).
                    return new TimesResult(Long.parseLong(resultObj.getString("top_time")), Long.parseLong(resultObj.getString("avg_time")));
                }
                else if (lastResponse.getString("method").equals("getTopByDay") || lastResponse.getString("method").equals("getTopByDayByFbId")) {
                    return new TimesResult(Long.parseLong(resultObj.getString("avg_time")), Long.parseLong(resultObj.getString("avg_time")));
                }
                else if (lastResponse.getString("method").equals("getFinishedCount") && resultObj.has("total")) {
                    long total = 0;
                    try {
                        total = Long.parseLong(resultObj.getString("total"));
                    } catch (Exception e) {
                    }
                    long bonus = 0;
                    try {
                        bonus = Long.parseLong(resultObj.getString("bonus"));
                    } catch (Exception e) {
                    }
                    return new TimesResult(total, bonus);
                }
                if (lastResponse.get("method").equals("registerFbUser")) {
                    // isNew ends true only when already_exist is present and false; a missing
                    // already_exist counts as an existing user, giving second field 0.
                    boolean isNew = true;
                    if (resultObj.has("already_exist") && !resultObj.getBoolean("already_exist")) {
                        isNew = true;
                    } else {
                        isNew = false;
                    }
                    // Without user_id, control falls to the registerUser check and then to null.
                    if (resultObj.has("user_id")) {
                        final int userId = Integer.parseInt(resultObj.getString("user_id"));
                        return new TimesResult(userId, (isNew)?1:0);
                    }
                }
                if (lastResponse.get("method").equals("registerUser")) {
                    if (resultObj.has("user_id")) {
                        int balance = 0;
                        if (resultObj.has("balance")) {
                            // balance stays 0 when absent, so user_id "7" without balance gives
                            // (7, 0).
                            balance = Integer.parseInt(resultObj.getString("balance"));
                        }
                        return new TimesResult(Integer.parseInt(resultObj.getString("user_id")), balance);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("Get data from server", "Error parsing data " + e.toString());
        }
        return null;
    }


    /**
     * Returns a ServerResponse whose payload is the whole parsed reply. The message is the method
     * name, except for getUser, getBestTimeStatusByDay and getWeeklyPlace, which get "-1". Any
     * other method, a failed exchange or an unparsable reply yields null.
     */
    @SuppressWarnings("ConstantConditions")
    public ServerResponse postUserRequest(String apiUrl, String body) {
        HttpURLConnection conn = null;
        lastBody = "";
        try {
            //Create connection
            final URL url = new URL(apiUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //Send request
            conn.connect();
            final DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(("request=" + body).getBytes("UTF-8"));
            wr.flush();
            wr.close();

            //Get Response
            int statusCode = conn.getResponseCode();
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    final BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    final StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    lastBody = sb.toString();
                    break;
            }

        } catch (MalformedURLException m) {
            m.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        try {
            lastResponse = new JSONObject(lastBody);
            // A reply lacking "method" makes getString throw JSONException inside this log call;
            // it is caught below and null is returned.
            if (!lastResponse.has("method")) {
                Log.e("Get data from server", "Error " + lastResponse.getString("method"));
            } else {
                final ServerResponse response;
                if (lastResponse.getString("method").equals("getAllUserCrossStatus")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("getAllUserCrossStatus");
                    return response;
                } else if (lastResponse.getString("method").equals("getUser")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("-1");
                    return response;
                } else if (lastResponse.getString("method").equals("getWeeklyStatusInFbUsers")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("getWeeklyStatusInFbUsers");
                    return response;
                } else if (lastResponse.getString("method").equals("getWeeklyStatusForFbUser")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("getWeeklyStatusForFbUser");
                    return response;
                } else if (lastResponse.getString("method").equals("getBestTimeStatusByDay")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("-1");
                    return response;
                } else if (lastResponse.getString("method").equals("getWeeklyPlace")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("-1");
                    return response;
                } else if (lastResponse.getString("method").equals("getPrices")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("getPrices");
                    return response;
                } else if (lastResponse.getString("method").equals("getPopupDelay")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("getPopupDelay");
                    return response;
                } else if (lastResponse.getString("method").equals("getBonusForInvited")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("getBonusForInvited");
                    return response;
                } else if (lastResponse.getString("method").equals("getWeeklyStatusForUser")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("getWeeklyStatusForUser");
                    return response;
                } else if (lastResponse.getString("method").equals("getInvitedToday")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("getInvitedToday");
                    return response;
                }
            }
        } catch (JSONException e) {
            Log.e("Get data from server", "Error parsing data " + e.toString());
        }
        return null;
    }


    /**
     * Works like postUserRequest for two methods, getCommonInfoToCache and
     * getAvgAndTopTimesByAllDays, each answered with its own name as message. Unlike the other
     * post methods, it sends the body with writeBytes, which writes only the low eight bits of
     * each char instead of UTF-8 bytes.
     */
    @SuppressWarnings("ConstantConditions")
    public ServerResponse postCommonRequest(String apiUrl, String body) {
        HttpURLConnection conn = null;
        lastBody = "";
        try {
            //Create connection
            final URL url = new URL(apiUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //Send request
            conn.connect();
            final DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes("request=" + body);
            wr.flush();
            wr.close();

            //Get Response
            int statusCode = conn.getResponseCode();
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    final BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    final StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    lastBody = sb.toString();
                    break;
            }

        } catch (MalformedURLException m) {
            m.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        try {
            lastResponse = new JSONObject(lastBody);
            // As in postUserRequest, a reply without "method" ends in a caught JSONException and a
            // null result.
            if (!lastResponse.has("method")) {
                Log.e("Get data from server", "Error " + lastResponse.getString("method"));
            } else {
                final ServerResponse response;
                if (lastResponse.getString("method").equals("getCommonInfoToCache")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("getCommonInfoToCache");
                    return response;
                } else if (lastResponse.getString("method").equals("getAvgAndTopTimesByAllDays")) {
                    response = new ServerResponse();
                    response.setPayload(lastResponse);
                    response.setMessage("getAvgAndTopTimesByAllDays");
                    return response;
                }
            }
        } catch (JSONException e) {
            Log.e("Get data from server", "Error parsing data " + e.toString());
        }
        return null;
    }


    /**
     * Parses result, takes its "data" object and stores it under requestString; invalid JSON or a
     * missing data key is logged and nothing is stored.
     */
    private void processServerResponse(final String requestString, final String result) {
        try {
            final JSONObject jsonResult = new JSONObject(result);
            final JSONObject jsonData = jsonResult.getJSONObject("data");
            saveRecord(requestString, jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps each known key in data to one text field of a new stored record; absent keys leave
     * their field unset.
     */
    private void saveRecord(final String method, final JSONObject data) {
        // Every value is read with getString, so numbers and booleans in data are kept as text. A
        // JSONException at any step abandons the whole record.
        try {
            final TextStrings newRecord = new TextStrings();
            newRecord.setMethod(method);
            if (data.has("award_id")) {
                newRecord.setAwardId(data.getString("award_id"));
            }
            // Shares awardId with award_id; when both are present, free_today wins because it is set
            // later.
            if (data.has("free_today")) {
                newRecord.setAwardId(data.getString("free_today"));
            }
            if (data.has("hint_id")) {
                newRecord.setHintId(data.getString("hint_id"));
            }
            if (data.has("amount")) {
                newRecord.setAmount(data.getString("amount"));
            }
            if (data.has("app_id")) {
                newRecord.setAppId(data.getString("app_id"));
            }
            if (data.has("ip")) {
                newRecord.setIp(data.getString("ip"));
            }
            if (data.has("guest_user_id")) {
                newRecord.setGuestUserId(data.getString("guest_user_id"));
            }
            if (data.has("fb_id")) {
                newRecord.setFbId(data.getString("fb_id"));
            }
            if (data.has("user_id")) {
                newRecord.setUserId(data.getString("user_id"));
            }
            if (data.has("cross_id")) {
                newRecord.setCrossId(data.getString("cross_id"));
            }
            if (data.has("cross_data")) {
                newRecord.setCrossData(data.getString("cross_data"));
            }
            if (data.has("time")) {
                newRecord.setTime(data.getString("time"));
            }
            if (data.has("see_wrong")) {
                newRecord.setSeeWrong(data.getString("see_wrong"));
            }
            // The key see_wrong_showing fills the SeeWrongStatus field, not SeeWrong.
            if (data.has("see_wrong_showing")) {
                newRecord.setSeeWrongStatus(data.getString("see_wrong_showing"));
            }
            if (data.has("letters_status")) {
                newRecord.setLetterStatus(data.getString("letters_status"));
            }
            if (data.has("paid_status")) {
                newRecord.setPaidStatus(data.getString("paid_status"));
            }
            if (data.has("inapp_id")) {
                newRecord.setInappId(data.getString("inapp_id"));
            }
            if (data.has("inapp_sku")) {
                newRecord.setInappSku(data.getString("inapp_sku"));
            }
            if (data.has("inapp_token")) {
                newRecord.setInappToken(data.getString("inapp_token"));
            }
            // The key order_id fills the InappOrder field.
            if (data.has("order_id")) {
                newRecord.setInappOrder(data.getString("order_id"));
            }
            if (data.has("description")) {
                newRecord.setInappDescription(data.getString("description"));
            }
            // Inserts one row per call; repeated failures of the same request each add another
            // row.
            store.insertRequest(newRecord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call once the instance is no longer needed, so the database opened in the constructor is
     * released.
     */
    public void close() {
        if (store != null) {
            store.close();
        }
    }
}
