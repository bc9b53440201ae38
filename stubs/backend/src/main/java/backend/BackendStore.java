/*
 * Stand-in backend replacement (not the product's API server): the in-memory store behind
 * BackendServer. It is loaded fresh from seed.json on every start and does the real work of the
 * API: accounts and tokens, users and their profile patches, videos, jobs and brands with search,
 * filters, distance sorting and paging, applicants, the S3 objects (uploads, downloads and
 * the generated seed images), Branch's links and the Facebook profiles of the Graph stand-in.
 * JSON keys are the ones the app's LoganSquare mappers read.
 *
 * Seed user: jane@example.com / secret123 (id "u1").
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class BackendStore {

    static final ObjectMapper JSON = new ObjectMapper();
    /** The app's link host: its Branch links are https://LINK_HOST/<id> (the manifest's VIEW filter names it). */
    static final String LINK_HOST = "lorvonia.app.link";

    /** An error answer: the HTTP status and the text the app shows (Message.error_message). */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A user account: the User JSON (image and video keys only, URLs are added on output). */
    static final class Account {
        final ObjectNode user;
        String passwordHash;
        String facebookId;

        Account(ObjectNode user) {
            this.user = user;
        }

        String id() {
            return user.path("id").asText();
        }
    }

    /** A stored S3 object. */
    static final class S3Object {
        final byte[] data;
        final String contentType;
        final long lastModified;
        final String etag;

        S3Object(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
            this.lastModified = System.currentTimeMillis();
            this.etag = hex(digest("MD5", data));
        }
    }

    private static final Set<String> PATCHABLE = Set.of("firstname", "lastname", "phone", "objective", "email",
            "location", "availability", "profile_image", "certifications", "education", "work_history");
    private static final Set<String> HIRING_STATUSES = Set.of("opened", "submitted", "declined", "withdrawn");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** A minimal MP4 "ftyp" box: the bytes stored for seeded videos. */
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    final String imageBucket;
    final String videoBucket;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, ObjectNode> brands = new LinkedHashMap<>();
    private final Map<String, ObjectNode> jobs = new LinkedHashMap<>();
    private final List<ObjectNode> roleTypes = new ArrayList<>();
    private final Map<String, ObjectNode> applicants = new LinkedHashMap<>();
    private final Map<String, S3Object> objects = new HashMap<>();
    private final List<String> passwordResets = new ArrayList<>();
    private final Map<String, ObjectNode> links = new HashMap<>();
    private final Map<String, ObjectNode> facebookProfiles = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100;

    BackendStore(Path seedFile) throws IOException {
        JsonNode seed = JSON.readTree(seedFile.toFile());
        imageBucket = seed.path("buckets").path("image").asText("lorvonia-images");
        videoBucket = seed.path("buckets").path("video").asText("lorvonia-videos");
        for (JsonNode n : seed.path("roleTypes")) {
            roleTypes.add((ObjectNode) n);
        }
        for (JsonNode n : seed.path("brands")) {
            brands.put(n.path("id").asText(), (ObjectNode) n);
        }
        for (JsonNode n : seed.path("jobs")) {
            jobs.put(n.path("id").asText(), (ObjectNode) n);
        }
        for (JsonNode n : seed.path("users")) {
            ObjectNode user = (ObjectNode) n;
            Account account = new Account(user);
            account.passwordHash = hashPassword(textOf(user.remove("password")));
            account.facebookId = textOf(user.remove("facebook_id"));
            if (!user.path("videos").isArray()) {
                user.putArray("videos");
            }
            for (JsonNode video : user.path("videos")) {
                String name = video.path("name").asText();
                putObject(videoBucket, name, MP4, "video/mp4");
                putObject(imageBucket, thumbnailKey(name), png(name), "image/png");
            }
            accounts.put(account.id(), account);
        }
        for (JsonNode n : seed.path("applicants")) {
            applicants.put(n.path("id").asText(), (ObjectNode) n);
        }
        for (JsonNode n : seed.path("facebook")) {
            facebookProfiles.put(textOf(((ObjectNode) n).remove("access_token")), (ObjectNode) n);
        }
        seedImages(seed);
    }

    /** Stores a generated PNG for every "image" key and profile image name in the seed. */
    private void seedImages(JsonNode node) {
        if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                JsonNode value = field.getValue();
                String key = "image".equals(field.getKey()) && value.isTextual() ? value.asText()
                        : "profile_image".equals(field.getKey()) ? value.path("name").asText("") : "";
                if (!key.isEmpty()) {
                    putObject(imageBucket, key, png(key), "image/png");
                }
                seedImages(value);
            }
        } else if (node.isArray()) {
            for (JsonNode child : node) {
                seedImages(child);
            }
        }
    }

    /* ---------------- Accounts ---------------- */

    synchronized Account accountByToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : accounts.get(userId);
    }

    private Account accountByEmail(String email) {
        for (Account account : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(account.user.path("email").asText(null))) {
                return account;
            }
        }
        return null;
    }

    /** POST /v2/login: a password grant. */
    synchronized ObjectNode login(ObjectNode body) {
        String grantType = text(body, "grant_type");
        if (grantType != null && !"password".equals(grantType)) {
            throw new ApiError(400, "Unsupported grant type: " + grantType);
        }
        String email = text(body, "email") != null ? text(body, "email") : text(body, "username");
        String password = text(body, "password");
        if (email == null || password == null) {
            throw new ApiError(400, "Email and password are required");
        }
        Account account = accountByEmail(email.trim());
        if (account == null || account.passwordHash == null || !account.passwordHash.equals(hashPassword(password))) {
            throw new ApiError(400, "Invalid email or password");
        }
        return issueToken(account);
    }

    /** POST /v2/password/forgot: true when the email belongs to an account. */
    synchronized boolean forgotPassword(ObjectNode body) {
        Account account = accountByEmail(text(body, "email"));
        if (account != null) {
            passwordResets.add(account.id());
        }
        return account != null;
    }

    synchronized void logout(String token) {
        tokens.remove(token);
    }

    /** POST /v2/oauth/access_token: finds the user by Facebook id (or email) or creates it. */
    synchronized ObjectNode oauth(ObjectNode body) {
        if (!"facebook".equals(text(body, "type"))) {
            throw new ApiError(400, "Unsupported login type");
        }
        String facebookId = text(body.path("auth"), "facebook_id");
        String facebookToken = text(body.path("auth"), "facebook_access_token");
        if (facebookId == null || facebookToken == null) {
            throw new ApiError(400, "facebook_id and facebook_access_token are required");
        }
        JsonNode profile = body.path("user");
        Account account = null;
        for (Account a : accounts.values()) {
            if (facebookId.equals(a.facebookId)) {
                account = a;
            }
        }
        if (account == null) {
            account = accountByEmail(text(profile, "email"));
        }
        if (account == null) {
            account = newAccount(text(profile, "email"), text(profile, "firstname"), text(profile, "lastname"));
        }
        account.facebookId = facebookId;
        return issueToken(account);
    }

    /** POST /v2/users: email sign-up. */
    synchronized Account signUp(ObjectNode body) {
        String email = text(body, "email");
        String password = text(body, "password");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            throw new ApiError(400, "Please enter a valid email address");
        }
        if (password == null || password.length() < 6) {
            throw new ApiError(400, "Password must be at least 6 characters");
        }
        if (accountByEmail(email.trim()) != null) {
            throw new ApiError(409, "An account with this email already exists");
        }
        Account account = newAccount(email.trim(), text(body, "firstname"), text(body, "lastname"));
        account.passwordHash = hashPassword(password);
        return account;
    }

    private Account newAccount(String email, String firstName, String lastName) {
        ObjectNode user = JSON.createObjectNode();
        user.put("id", newId("u"));
        user.put("email", email);
        user.put("firstname", firstName);
        user.put("lastname", lastName);
        user.put("created_at", now());
        user.put("last_updated_at", now());
        user.putArray("videos");
        user.putArray("work_history");
        user.putArray("education");
        user.putArray("certifications");
        user.putArray("devices");
        user.putArray("following");
        Account account = new Account(user);
        accounts.put(account.id(), account);
        return account;
    }

    private ObjectNode issueToken(Account account) {
        String token = randomHex(24);
        tokens.put(token, account.id());
        ObjectNode json = JSON.createObjectNode();
        json.put("access_token", token);
        json.put("token_type", "bearer");
        json.put("expires_in", 30L * 24 * 3600);
        json.put("refresh_token", randomHex(24));
        json.put("created_at", now());
        return json;
    }

    /* ---------------- Users and videos ---------------- */

    /** The User as the app reads it, with the profile image and video URLs filled in. */
    synchronized ObjectNode userJson(Account account, String base) {
        ObjectNode user = account.user.deepCopy();
        JsonNode image = user.get("profile_image");
        if (image != null && image.isObject() && !image.path("name").asText("").isEmpty()) {
            ((ObjectNode) image).put("url", imageUrl(base, image.path("name").asText()));
        }
        ArrayNode videos = JSON.createArrayNode();
        for (JsonNode video : account.user.path("videos")) {
            videos.add(videoJson((ObjectNode) video, base));
        }
        user.set("videos", videos);
        return user;
    }

    ObjectNode videoJson(ObjectNode video, String base) {
        ObjectNode json = video.deepCopy();
        String name = video.path("name").asText();
        json.put("thumbnail_url", imageUrl(base, thumbnailKey(name)));
        json.putObject("media").put("mp4_original", base + "/" + videoBucket + "/" + name);
        return json;
    }

    /** PATCH /v2/users/{id}: top-level keys replace the stored ones; lists replace whole lists. */
    synchronized void patchUser(Account account, ObjectNode body) {
        ObjectNode user = account.user.deepCopy();
        Iterator<Map.Entry<String, JsonNode>> fields = body.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            String key = field.getKey();
            JsonNode value = field.getValue();
            if (!PATCHABLE.contains(key)) {
                continue; // id, videos, dates, devices... are not changed by a patch
            }
            if (value.isNull()) {
                user.remove(key);
                continue;
            }
            switch (key) {
                case "profile_image":
                    if (!value.isObject()) {
                        throw new ApiError(400, "profile_image must be an object");
                    }
                    if (value.has("name")) {
                        String name = value.path("name").asText("");
                        if (name.isEmpty()) {
                            user.remove(key);
                        } else {
                            user.putObject(key).put("name", name);
                        }
                    }
                    break;
                case "certifications":
                case "education":
                case "work_history":
                    if (!value.isArray()) {
                        throw new ApiError(400, key + " must be a list");
                    }
                    ArrayNode list = JSON.createArrayNode();
                    for (JsonNode entry : value) {
                        if (!entry.isObject()) {
                            throw new ApiError(400, key + " entries must be objects");
                        }
                        ObjectNode copy = ((ObjectNode) entry).deepCopy();
                        if (copy.path("id").asText("").isEmpty()) {
                            copy.put("id", newId(key.substring(0, 1)));
                        }
                        list.add(copy);
                    }
                    user.set(key, list);
                    break;
                case "availability":
                case "location":
                    if (!value.isObject()) {
                        throw new ApiError(400, key + " must be an object");
                    }
                    user.set(key, value.deepCopy());
                    break;
                case "email":
                    String email = value.asText("").trim();
                    if (!EMAIL.matcher(email).matches()) {
                        throw new ApiError(400, "Please enter a valid email address");
                    }
                    Account other = accountByEmail(email);
                    if (other != null && other != account) {
                        throw new ApiError(409, "An account with this email already exists");
                    }
                    user.put(key, email);
                    break;
                default:
                    if (!value.isValueNode()) {
                        throw new ApiError(400, key + " must be text");
                    }
                    user.put(key, value.asText());
            }
        }
        user.put("last_updated_at", now());
        account.user.removeAll();
        account.user.setAll(user);
    }

    synchronized ArrayNode videos(Account account, String base) {
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode video : account.user.path("videos")) {
            list.add(videoJson((ObjectNode) video, base));
        }
        return list;
    }

    /** POST /v2/users/{id}/devices: {"token"}, the push registration id; a token listed already is kept once. */
    synchronized void addDevice(Account account, ObjectNode body) {
        String token = text(body, "token");
        if (token == null || token.trim().isEmpty()) {
            throw new ApiError(400, "Device token is required");
        }
        ArrayNode devices = account.user.withArray("devices");
        for (JsonNode device : devices) {
            if (token.equals(device.path("token").asText())) {
                return;
            }
        }
        devices.addObject().put("id", newId("d")).put("token", token);
    }

    /** POST /v2/users/{id}/videos: registers an uploaded video (a repeated name returns the same one). */
    synchronized ObjectNode addVideo(Account account, ObjectNode body, String base) {
        String name = text(body, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(400, "Video name is required");
        }
        ArrayNode videos = (ArrayNode) account.user.path("videos");
        for (JsonNode video : videos) {
            if (name.equals(video.path("name").asText())) {
                return videoJson((ObjectNode) video, base);
            }
        }
        boolean isDefault = body.path("is_default").asBoolean(false) || videos.size() == 0;
        if (isDefault) {
            for (JsonNode video : videos) {
                ((ObjectNode) video).put("is_default", false);
            }
        }
        ObjectNode video = videos.addObject();
        video.put("id", newId("v"));
        video.put("name", name);
        video.put("is_default", isDefault);
        video.put("created_at", now());
        putObject(imageBucket, thumbnailKey(name), png(name), "image/png");
        return videoJson(video, base);
    }

    synchronized void deleteVideo(Account account, String videoId) {
        ArrayNode videos = (ArrayNode) account.user.path("videos");
        for (int i = 0; i < videos.size(); i++) {
            if (videoId.equals(videos.get(i).path("id").asText())) {
                videos.remove(i);
                return;
            }
        }
        throw new ApiError(404, "Video not found");
    }

    synchronized ObjectNode setDefaultVideo(Account account, String videoId, String base) {
        ObjectNode found = findVideo(account, videoId);
        if (found == null) {
            throw new ApiError(404, "Video not found");
        }
        for (JsonNode video : account.user.path("videos")) {
            ((ObjectNode) video).put("is_default", video == found);
        }
        return videoJson(found, base);
    }

    private ObjectNode findVideo(Account account, String videoId) {
        for (JsonNode video : account.user.path("videos")) {
            if (video.path("id").asText().equals(videoId)) {
                return (ObjectNode) video;
            }
        }
        return null;
    }

    /* ---------------- Jobs and brands ---------------- */

    /** GET /v3/jobs: filters lat/long(+radius metres), promoted=true, q, role, brand; nearest first. */
    synchronized ArrayNode jobs(Map<String, String> query, String base) {
        Double lat = number(query.get("lat"));
        Double lng = number(query.get("long"));
        Double radius = number(query.get("radius"));
        boolean promotedOnly = "true".equalsIgnoreCase(query.get("promoted"));
        String brandId = blankToNull(query.get("brand"));
        String role = roleTypeOf(blankToNull(query.get("role")));
        String q = blankToNull(query.get("q"));
        List<Object[]> hits = new ArrayList<>();
        for (ObjectNode job : jobs.values()) {
            if (!job.path("enabled").asBoolean(true)
                    || promotedOnly && !job.path("promoted").asBoolean(false)
                    || brandId != null && !brandId.equals(job.path("brandId").asText())
                    || role != null && !role.equalsIgnoreCase(job.path("roleType").asText())
                    || q != null && !matches(q, job.path("title"), job.path("niceName"), job.path("roleType"),
                    job.path("description"), brandOf(job).path("name"), brandOf(job).path("category"),
                    job.path("location").path("city"))) {
                continue;
            }
            Double distance = lat == null || lng == null ? null : distance(lat, lng, job.path("location"));
            if (radius != null && distance != null && distance > radius) {
                continue;
            }
            hits.add(new Object[]{job, distance});
        }
        hits.sort(Comparator.comparing((Object[] hit) -> (Double) hit[1], Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparing(hit -> ((ObjectNode) hit[0]).path("id").asText()));
        ArrayNode list = JSON.createArrayNode();
        for (Object[] hit : page(hits, query, 20)) {
            list.add(roleJson((ObjectNode) hit[0], base, (Double) hit[1]));
        }
        return list;
    }

    /** GET /v3/jobs/{id}: an enabled job, else 404. */
    synchronized ObjectNode job(String id, String base) {
        ObjectNode job = jobs.get(id);
        if (job == null || !job.path("enabled").asBoolean(true)) {
            throw new ApiError(404, "This job is no longer available");
        }
        return roleJson(job, base, null);
    }

    synchronized ArrayNode roleTypes(String base) {
        ArrayNode list = JSON.createArrayNode();
        for (ObjectNode type : roleTypes) {
            ObjectNode json = type.deepCopy();
            json.put("image", imageUrl(base, type.path("image").asText(null)));
            list.add(json);
        }
        return list;
    }

    /** A role= value may be a role type, a role category id or its nice name (search sends that). */
    private String roleTypeOf(String role) {
        for (ObjectNode type : roleTypes) {
            if (type.path("id").asText().equals(role) || type.path("niceName").asText().equalsIgnoreCase(role)) {
                return type.path("roleType").asText();
            }
        }
        return role;
    }

    /** GET /v3/brands: promoted=true, q, and latitude/longitude with sort=distance; else by name. */
    synchronized ArrayNode brands(Map<String, String> query, String base) {
        Double lat = number(query.get("latitude"));
        Double lng = number(query.get("longitude"));
        boolean promotedOnly = "true".equalsIgnoreCase(query.get("promoted"));
        String q = blankToNull(query.get("q"));
        List<Object[]> hits = new ArrayList<>();
        for (ObjectNode brand : brands.values()) {
            if (promotedOnly && !brand.path("promoted").asBoolean(false)
                    || q != null && !matches(q, brand.path("name"), brand.path("category"), brand.path("description"))) {
                continue;
            }
            Double nearest = null;
            for (ObjectNode job : jobs.values()) {
                if (lat != null && lng != null && job.path("enabled").asBoolean(true)
                        && brand.path("id").asText().equals(job.path("brandId").asText())) {
                    double d = distance(lat, lng, job.path("location"));
                    nearest = nearest == null ? d : Math.min(nearest, d);
                }
            }
            hits.add(new Object[]{brand, nearest});
        }
        Comparator<Object[]> byName = Comparator.comparing(hit -> ((ObjectNode) hit[0]).path("name").asText());
        hits.sort("distance".equals(query.get("sort"))
                ? Comparator.comparing((Object[] hit) -> (Double) hit[1], Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparing(byName) : byName);
        ArrayNode list = JSON.createArrayNode();
        for (Object[] hit : page(hits, query, 20)) {
            list.add(brandJson((ObjectNode) hit[0], base, (Double) hit[1]));
        }
        return list;
    }

    synchronized ObjectNode brand(String id, String base) {
        ObjectNode brand = brands.get(id);
        if (brand == null) {
            throw new ApiError(404, "Brand not found");
        }
        return brandJson(brand, base, null);
    }

    private JsonNode brandOf(ObjectNode job) {
        ObjectNode brand = brands.get(job.path("brandId").asText());
        return brand == null ? JSON.createObjectNode() : brand;
    }

    /** A Role (models/api/Role$$JsonObjectMapper keys). */
    private ObjectNode roleJson(ObjectNode job, String base, Double distance) {
        ObjectNode role = JSON.createObjectNode();
        copy(job, role, "id", "title", "niceName", "roleType", "description");
        role.put("image", imageUrl(base, job.path("image").asText(null)));
        role.put("enabled", job.path("enabled").asBoolean(true));
        role.put("promoted", job.path("promoted").asBoolean(false));
        if (distance != null) {
            role.put("distance", Math.round(distance * 10) / 10.0);
        }
        copy(job, role, "employmentType", "salary", "requiredFields");
        ObjectNode brand = brands.get(job.path("brandId").asText());
        if (brand != null) {
            role.set("brand", brandJson(brand, base, null));
        }
        role.set("location", locationJson(job.path("location"), base));
        return role;
    }

    /** A NewBrand, with the old Brand's keys too (category, opportunities): both read /v3/brands. */
    private ObjectNode brandJson(ObjectNode brand, String base, Double distance) {
        ObjectNode json = JSON.createObjectNode();
        copy(brand, json, "id", "name", "description", "category", "color_background", "color_foreground", "promoted");
        json.put("categoryNiceName", brand.path("category").asText(null));
        json.put("brand_image_url", imageUrl(base, brand.path("image").asText(null)));
        if (brand.hasNonNull("youtube")) {
            json.putObject("social").putObject("youtube").put("url", brand.path("youtube").asText());
        }
        int opportunities = 0;
        for (ObjectNode job : jobs.values()) {
            if (job.path("enabled").asBoolean(true) && brand.path("id").asText().equals(job.path("brandId").asText())) {
                opportunities++;
            }
        }
        json.put("opportunities", opportunities);
        if (distance != null) {
            json.put("distance", Math.round(distance * 10) / 10.0);
        }
        return json;
    }

    /** A NewLocation: city, venue, address, latitude, longitude, managers [{name, profile_image{url}}]. */
    private ObjectNode locationJson(JsonNode location, String base) {
        ObjectNode json = JSON.createObjectNode();
        copy(location, json, "id", "venue", "address", "city", "latitude", "longitude");
        ArrayNode managers = json.putArray("managers");
        for (JsonNode manager : location.path("managers")) {
            ObjectNode m = managers.addObject();
            m.put("name", manager.path("name").asText(null));
            m.putObject("profile_image").put("url", imageUrl(base, manager.path("image").asText(null)));
        }
        return json;
    }

    /* ---------------- Applicants ---------------- */

    synchronized ArrayNode applicants(Account account, String base) {
        List<ObjectNode> mine = new ArrayList<>();
        for (ObjectNode applicant : applicants.values()) {
            if (account.id().equals(applicant.path("userId").asText())) {
                mine.add(0, applicant); // newest first
            }
        }
        ArrayNode list = JSON.createArrayNode();
        for (ObjectNode applicant : mine) {
            list.add(applicantJson(applicant, base));
        }
        return list;
    }

    /** POST /v3/applicants/: apply to a role; a second apply to the same role returns the first. */
    synchronized ObjectNode apply(Account account, ObjectNode body, String base) {
        String roleId = text(body, "roleId");
        if (roleId == null) {
            throw new ApiError(400, "roleId is required");
        }
        ObjectNode job = jobs.get(roleId);
        if (job == null || !job.path("enabled").asBoolean(true)) {
            throw new ApiError(404, "This job is no longer available");
        }
        String videoId = text(body, "videoId");
        ObjectNode video = videoId == null ? null : findVideo(account, videoId);
        if (videoId != null && video == null) {
            throw new ApiError(400, "Unknown video");
        }
        for (ObjectNode applicant : applicants.values()) {
            if (account.id().equals(applicant.path("userId").asText()) && roleId.equals(applicant.path("roleId").asText())
                    && !"declined".equals(applicant.path("hiringStatus").asText())) {
                return applicantJson(applicant, base);
            }
        }
        ObjectNode applicant = JSON.createObjectNode();
        applicant.put("id", newId("a"));
        applicant.put("userId", account.id());
        applicant.put("roleId", roleId);
        applicant.put("brandId", job.path("brandId").asText());
        applicant.put("locationId", job.path("location").path("id").asText(null));
        applicant.put("venueId", job.path("location").path("id").asText(null));
        if (video != null) {
            applicant.put("videoId", videoId);
            applicant.put("video", video.path("name").asText());
        }
        if (text(body, "coverLetter") != null) {
            applicant.put("coverLetter", text(body, "coverLetter"));
        }
        applicant.put("hiringStatus", "submitted");
        applicants.put(applicant.path("id").asText(), applicant);
        return applicantJson(applicant, base);
    }

    /** PATCH /v3/applicants/{id}: {"status": "withdrawn"} sets the hiring status. */
    synchronized ObjectNode patchApplicant(Account account, String id, ObjectNode body, String base) {
        ObjectNode applicant = applicants.get(id);
        if (applicant == null || !account.id().equals(applicant.path("userId").asText())) {
            throw new ApiError(404, "Application not found");
        }
        String status = text(body, "status") != null ? text(body, "status") : text(body, "hiringStatus");
        if (status == null || !HIRING_STATUSES.contains(status)) {
            throw new ApiError(400, "Unknown status: " + status);
        }
        applicant.put("hiringStatus", status);
        return applicantJson(applicant, base);
    }

    private ObjectNode applicantJson(ObjectNode applicant, String base) {
        ObjectNode json = applicant.deepCopy();
        ObjectNode job = jobs.get(applicant.path("roleId").asText());
        if (job != null) {
            ObjectNode role = roleJson(job, base, null);
            json.set("role", role);
            json.set("brand", role.get("brand"));
            json.set("location", role.get("location"));
        }
        return json;
    }

    /* ---------------- Branch links and Facebook profiles ---------------- */

    /** POST /branch/v1/url: keeps the link's data as the params it opens with and answers its URL. */
    synchronized String createLink(ObjectNode body) {
        // Any branch_key in the body is ignored here, unlike Branch's link API, which rejects a
        // request without a valid branch_key; the link's params are kept only in this store's
        // memory.
        ObjectNode params = body.path("data").isObject() ? body.path("data").deepCopy() : JSON.createObjectNode();
        for (String key : new String[]{"channel", "feature", "campaign", "stage", "tags"}) {
            if (body.has(key)) {
                params.set("~" + key, body.get(key));
            }
        }
        String id = newId("l");
        String url = "https://" + LINK_HOST + "/" + id;
        params.put("~referring_link", url);
        params.put("+clicked_branch_link", true);
        links.put(id, params);
        return url;
    }

    /**
     * POST /branch/v1/install and /branch/v1/open: a session whose data (a JSON string, as Branch
     * answers it) holds the params of the link the app was opened with: an app link
     * (android_app_link_url) or a URI-scheme link's link_click_id (link_identifier).
     */
    synchronized ObjectNode openSession(ObjectNode body, boolean install) {
        // The body's branch_key is not checked, unlike Branch, which refuses install and open
        // calls without a valid key. An identifier that is absent or unknown gets params with
        // +clicked_branch_link false instead of an error.
        String id = text(body, "link_identifier");
        String appLink = text(body, "android_app_link_url");
        if (appLink != null && appLink.startsWith("https://" + LINK_HOST + "/")) {
            id = appLink.substring(("https://" + LINK_HOST + "/").length());
        }
        ObjectNode params = id != null && links.containsKey(id) ? links.get(id).deepCopy()
                : JSON.createObjectNode().put("+clicked_branch_link", false);
        params.put("+is_first_session", install);
        String identity = text(body, "identity_id") != null ? text(body, "identity_id") : newId("i");
        ObjectNode answer = JSON.createObjectNode();
        answer.put("session_id", newId("s"));
        answer.put("identity_id", identity);
        answer.put("device_fingerprint_id", text(body, "device_fingerprint_id") != null ? text(body, "device_fingerprint_id") : newId("d"));
        answer.put("link", "https://" + LINK_HOST + "?%24identity_id=" + identity);
        answer.put("data", params.toString());
        return answer;
    }

    /** The Facebook profile (Graph fields) of a login's access token, or null. */
    synchronized ObjectNode facebookProfile(String accessToken) {
        // An access token not in the seed gives null in this stub, unlike the Graph API, which
        // answers an invalid token with an OAuth error. The token is never checked with Facebook,
        // and any token present in the seed is accepted.
        return accessToken == null ? null : facebookProfiles.get(accessToken);
    }

    /* ---------------- S3 objects ---------------- */

    boolean isBucket(String name) {
        return imageBucket.equals(name) || videoBucket.equals(name);
    }

    synchronized S3Object putObject(String bucket, String key, byte[] data, String contentType) {
        S3Object object = new S3Object(data, contentType);
        objects.put(bucket + "/" + key, object);
        return object;
    }

    synchronized S3Object getObject(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    /* ---------------- Helpers ---------------- */

    String imageUrl(String base, String key) {
        return key == null || key.isEmpty() ? null : base + "/" + imageBucket + "/" + key;
    }

    private static String thumbnailKey(String videoName) {
        return "thumbnails/" + videoName + ".png";
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hashPassword(String password) {
        return password == null ? null
                : hex(digest("SHA-256", ("lorvonia-stand-in:" + password).getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String textOf(JsonNode node) {
        return node == null || node.isNull() ? null : node.asText();
    }

    static String text(JsonNode node, String key) {
        JsonNode value = node.get(key);
        return value == null || value.isNull() || value.isContainerNode() ? null : value.asText();
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Not a number: " + s);
        }
    }

    private static void copy(JsonNode from, ObjectNode to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.set(key, from.get(key).deepCopy());
            }
        }
    }

    /** Every word of the query appears (case-insensitive) in one of the fields. */
    private static boolean matches(String query, JsonNode... fields) {
        StringBuilder text = new StringBuilder();
        for (JsonNode field : fields) {
            text.append(field.asText("")).append(' ');
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty() && !haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** limit (default given, 1..100) and offset (default 0) from the query. */
    private static <T> List<T> page(List<T> all, Map<String, String> query, int defaultLimit) {
        int limit = (int) Math.max(1, Math.min(100, number(query.getOrDefault("limit", "" + defaultLimit))));
        int offset = (int) Math.max(0, number(query.getOrDefault("offset", "0")));
        return offset >= all.size() ? List.of() : all.subList(offset, Math.min(all.size(), offset + limit));
    }

    /** Great-circle distance in metres from (lat, lng) to a location's latitude/longitude. */
    private static double distance(double lat, double lng, JsonNode location) {
        double lat2 = location.path("latitude").asDouble();
        double lng2 = location.path("longitude").asDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** An 8x8 solid-colour PNG whose colour comes from the seed string. */
    static byte[] png(String seed) {
        int rgb = seed.hashCode() | 0x404040;
        byte[] raw = new byte[8 * (1 + 8 * 3)];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                int p = y * 25 + 1 + x * 3;
                raw[p] = (byte) (rgb >> 16);
                raw[p + 1] = (byte) (rgb >> 8);
                raw[p + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[512];
        int compressed = deflater.deflate(buffer);
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(out, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        pngChunk(out, "IDAT", java.util.Arrays.copyOf(buffer, compressed));
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
