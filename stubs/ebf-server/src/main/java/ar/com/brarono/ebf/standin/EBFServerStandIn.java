/*
 * Stand-in for the EBF web API server, which cannot be had here. It listens on 127.0.0.1, reads the
 * form field "data" (the URL-encoded JSON) that CuentaSimple posts, and answers from its own
 * in-memory H2 data (seed.sql): multi-query, get-right, set-right, default operator and operator
 * CRUD CREATE. Each reply carries a fresh token; a request whose token is not the latest one given
 * to its session is refused.
 */
package ar.com.brarono.ebf.standin;

import ar.com.brarono.ebf.bo.webapi.CompanyAccountWAPI;
import ar.com.brarono.ebf.bo.webapi.OperatorWAPI;
import ar.com.brarono.ebf.bo.webapi.QueryParameterWAPI;
import ar.com.brarono.ebf.bo.webapi.QueryWAPI;
import ar.com.brarono.ebf.webapi.ResponseWAPI;
import ar.com.brarono.ebf.webapi.ResponseWAPI.Codes;
import ar.com.brarono.ebf.webapi.company.DefaultOperatorRequestWAPI;
import ar.com.brarono.ebf.webapi.company.DefaultOperatorResponseWAPI;
import ar.com.brarono.ebf.webapi.crud.operator.OperatorCRUDRequestWAPI;
import ar.com.brarono.ebf.webapi.crud.operator.OperatorCRUDResponseWAPI;
import ar.com.brarono.ebf.webapi.multiquery.MultiQueryRequestWAPI;
import ar.com.brarono.ebf.webapi.multiquery.MultiQueryResponseWAPI;
import ar.com.brarono.ebf.webapi.rights.GetRightRequest;
import ar.com.brarono.ebf.webapi.rights.GetRightRequestWAPI;
import ar.com.brarono.ebf.webapi.rights.GetRightResponse;
import ar.com.brarono.ebf.webapi.rights.GetRightResponseWAPI;
import ar.com.brarono.ebf.webapi.rights.SetRightRequest;
import ar.com.brarono.ebf.webapi.rights.SetRightRequestWAPI;
import ar.com.brarono.ebf.webapi.rights.SetRightResponseWAPI;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EBFServerStandIn {

    private static final Pattern NAMED_PARAMETER = Pattern.compile(":(\\w+)");

    private final Gson gson = new Gson();
    private final Map<String, String> latestTokens = new HashMap<>();
    private final Connection db;

    public EBFServerStandIn(Connection db) {
        this.db = db;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "18080");
        Connection db = DriverManager.getConnection("jdbc:h2:mem:ebf;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        try (Reader seed = new InputStreamReader(EBFServerStandIn.class.getResourceAsStream("/seed.sql"), StandardCharsets.UTF_8)) {
            org.h2.tools.RunScript.execute(db, seed);
        }
        EBFServerStandIn standIn = new EBFServerStandIn(db);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ebf/webapi", standIn::handle);
        server.start();
        System.out.println("EBF web API stand-in listening on http://127.0.0.1:" + port + "/ebf/webapi");
    }

    private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String data = "";
        for (String field : body.split("&")) {
            if (field.startsWith("data=")) {
                data = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8);
            }
        }
        ResponseWAPI response;
        try {
            response = answer(JsonParser.parseString(data).getAsJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
            response = new ResponseWAPI();
            response.setResultCode(Codes.ERROR_GRAVE);
            response.setResultMessage(e.toString());
        }
        byte[] reply = gson.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private ResponseWAPI answer(JsonObject json) throws Exception {
        String sessionId = json.has("sessionId") ? json.get("sessionId").getAsString() : "";
        String token = json.has("token") ? json.get("token").getAsString() : null;
        String latest = latestTokens.get(sessionId);
        if (latest != null && !latest.equals(token)) {
            ResponseWAPI refused = new ResponseWAPI();
            refused.setResultCode(Codes.ERROR_TOKEN_INVALIDO);
            refused.setResultMessage("Token invalido para la sesion [" + sessionId + "]");
            return refused;
        }
        ResponseWAPI response;
        if (json.has("queries")) {
            response = multiQuery(gson.fromJson(json, MultiQueryRequestWAPI.class));
        } else if (json.has("rightRequests")) {
            response = getRight(gson.fromJson(json, GetRightRequestWAPI.class));
        } else if (json.has("setRightRequests")) {
            response = setRight(gson.fromJson(json, SetRightRequestWAPI.class));
        } else if (json.has("crudMode")) {
            response = createOperator(gson.fromJson(json, OperatorCRUDRequestWAPI.class));
        } else if (json.has("company")) {
            response = defaultOperator(gson.fromJson(json, DefaultOperatorRequestWAPI.class));
        } else {
            throw new IllegalArgumentException("Request desconocido: " + json);
        }
        String newToken = UUID.randomUUID().toString();
        latestTokens.put(sessionId, newToken);
        response.setToken(newToken);
        return response;
    }

    private ResponseWAPI multiQuery(MultiQueryRequestWAPI request) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        List<List<?>> results = new ArrayList<>();
        for (QueryWAPI query : request.getQueries()) {
            // Each :name becomes a JDBC parameter, bound from the parameter of that name by its type.
            Map<String, QueryParameterWAPI> parameters = new HashMap<>();
            for (QueryParameterWAPI parameter : query.getParameters()) {
                parameters.put(parameter.getName(), parameter);
            }
            List<Object> values = new ArrayList<>();
            Matcher matcher = NAMED_PARAMETER.matcher(query.getQuery());
            StringBuffer sql = new StringBuffer();
            while (matcher.find()) {
                QueryParameterWAPI parameter = parameters.get(matcher.group(1));
                if (parameter.getType() == QueryParameterWAPI.QUERY_PARAMETER_TYPE.LONG) {
                    values.add(Long.valueOf(parameter.getValue()));
                } else {
                    values.add(new java.sql.Date(sdf.parse(parameter.getValue()).getTime()));
                }
                matcher.appendReplacement(sql, "?");
            }
            matcher.appendTail(sql);
            List<Object> rows = new ArrayList<>();
            try (ResultSet rs = query(sql.toString(), values.toArray())) {
                int columns = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    if (columns == 1) {
                        rows.add(rs.getObject(1));
                    } else {
                        List<Object> row = new ArrayList<>();
                        for (int i = 1; i <= columns; i++) {
                            row.add(rs.getObject(i));
                        }
                        rows.add(row);
                    }
                }
            }
            results.add(rows);
        }
        MultiQueryResponseWAPI response = new MultiQueryResponseWAPI();
        response.setResultCode(Codes.OK_MULTIQUERY);
        response.setQueryResults(results);
        return response;
    }

    private ResponseWAPI getRight(GetRightRequestWAPI request) throws Exception {
        List<GetRightResponse> answers = new ArrayList<>();
        for (GetRightRequest right : request.getRightRequests()) {
            if (right.getRightType() == GetRightRequest.RIGHT_TYPE.HAS_PROFILE) {
                try (ResultSet rs = query("select count(*) from OperatorProfile where operatorId = ? and profile = ?", request.getOperatorId(), right.getTag())) {
                    rs.next();
                    answers.add(new GetRightResponse(rs.getLong(1) > 0, null));
                }
            } else {
                List<CompanyAccountWAPI> accounts = new ArrayList<>();
                try (ResultSet rs = query("select config from OperatorConfig where operatorId = ? and tag = ?", request.getOperatorId(), right.getTag())) {
                    if (rs.next()) {
                        for (String accountId : rs.getString(1).split("\\|")) {
                            JsonObject account = row("select id, branchCode, bankId from CompanyAccount where id = ?", Long.valueOf(accountId));
                            account.add("bank", row("select name, code from Bank where id = ?", account.remove("bankId").getAsLong()));
                            accounts.add(gson.fromJson(account, CompanyAccountWAPI.class));
                        }
                    }
                }
                answers.add(new GetRightResponse(null, accounts));
            }
        }
        GetRightResponseWAPI response = new GetRightResponseWAPI();
        response.setResultCode(Codes.OK_GET_RIGHT);
        response.setRightResponses(answers);
        return response;
    }

    private ResponseWAPI setRight(SetRightRequestWAPI request) throws SQLException {
        for (SetRightRequest right : request.getSetRightRequests()) {
            update("insert into OperatorProfile (operatorId, profile) values (?, ?)", request.getOperatorId(), right.getTag());
        }
        ResponseWAPI response = new SetRightResponseWAPI();
        response.setResultCode(Codes.OK_SET_RIGHT);
        return response;
    }

    private ResponseWAPI defaultOperator(DefaultOperatorRequestWAPI request) throws SQLException {
        DefaultOperatorResponseWAPI response = new DefaultOperatorResponseWAPI();
        try (ResultSet rs = query("select id from Operator where companyId = ? and isDefault", request.getCompany().getId())) {
            if (rs.next()) {
                response.setDefaultOperator(operator(rs.getLong(1)));
            }
        }
        response.setResultCode(Codes.OK_DEFAULT_OPERATOR);
        return response;
    }

    private ResponseWAPI createOperator(OperatorCRUDRequestWAPI request) throws SQLException {
        OperatorWAPI operator = request.getOperator();
        long id;
        try (PreparedStatement insert = db.prepareStatement("insert into Operator (name, externalSystemReference, companyId) values (?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            insert.setString(1, operator.getName());
            insert.setString(2, operator.getExternalSystemReference());
            insert.setLong(3, operator.getCompanyWAPI().getId());
            insert.executeUpdate();
            ResultSet keys = insert.getGeneratedKeys();
            keys.next();
            id = keys.getLong(1);
        }
        OperatorCRUDResponseWAPI response = new OperatorCRUDResponseWAPI();
        response.setResultCode(Codes.OK_CRUD_OPERATOR);
        response.setOperator(operator(id));
        response.setInvalidateResponseCache(true);
        return response;
    }

    private OperatorWAPI operator(long id) throws SQLException {
        JsonObject operator = row("select id, name, externalSystemReference, companyId from Operator where id = ?", id);
        operator.add("companyWAPI", row("select id, razonSocial, cuit from Company where id = ?", operator.remove("companyId").getAsLong()));
        return gson.fromJson(operator, OperatorWAPI.class);
    }

    /** The first row of the query as a JSON object, one property a column under its label. */
    private JsonObject row(String sql, Object... values) throws SQLException {
        try (ResultSet rs = query(sql, values)) {
            rs.next();
            ResultSetMetaData meta = rs.getMetaData();
            JsonObject row = new JsonObject();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                row.add(meta.getColumnLabel(i), gson.toJsonTree(rs.getObject(i)));
            }
            return row;
        }
    }

    private ResultSet query(String sql, Object... values) throws SQLException {
        PreparedStatement statement = prepare(sql, values);
        statement.closeOnCompletion();
        return statement.executeQuery();
    }

    private void update(String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = prepare(sql, values)) {
            statement.executeUpdate();
        }
    }

    private PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement statement = db.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }
}
