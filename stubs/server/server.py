#!/usr/bin/env python3
"""Stand-in server for everything the app talks to over the network, for runs and tests on this
machine (127.0.0.1). It stands for:
  - the resort's feeds and media: the files of the data folder (feeds/, media/, config/), with
    Last-Modified / If-Modified-Since (304) and HTTP Basic auth on the feeds the app fetches
    with the profile's check-in login;
  - the check-in API (/api): check-ins, friends, locations, stats, device tokens, notifications,
    pros and challenges, stored in SQLite;
  - the Facebook Graph API (/graph), the Twitter API (/twitter) and the Instagram API
    (/instagram) as the app's clients call them, and the YouTube channel page (/youtube).
Start: python3 stubs/server/server.py [--port 8089] [--data DIR] [--state FILE]
"""
import argparse, base64, email.utils, json, os, re, sqlite3, threading, time, uuid
from datetime import date, datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

LOGIN = ('skiresort', 'skiresort')
OPEN_FEEDS = ('/feeds/directory.xml', '/feeds/mammoth-weather.xml')
TYPES = {'.xml': 'text/xml', '.json': 'application/json', '.png': 'image/png', '.html': 'text/html', '.mp4': 'video/mp4'}
SCHEMA = '''
CREATE TABLE IF NOT EXISTS checkins (facebook_id TEXT, resort_id TEXT, day TEXT, fname TEXT, lname TEXT,
    undisclosed INTEGER, city TEXT, state TEXT, PRIMARY KEY (facebook_id, resort_id, day));
CREATE TABLE IF NOT EXISTS friends (resort_id TEXT, facebook_id TEXT, friend_id TEXT, name TEXT,
    PRIMARY KEY (resort_id, facebook_id, friend_id));
CREATE TABLE IF NOT EXISTS locations (resort_id TEXT, facebook_id TEXT, lat REAL, lon REAL, altitude REAL,
    PRIMARY KEY (resort_id, facebook_id));
CREATE TABLE IF NOT EXISTS stats (facebook_id TEXT, resort_id TEXT, metric TEXT, value TEXT, stat_date TEXT,
    completed TEXT);
CREATE TABLE IF NOT EXISTS device_tokens (facebook_id TEXT, resort_id TEXT, device_id TEXT, raw_device_id TEXT);
CREATE TABLE IF NOT EXISTS tokens (kind TEXT, token TEXT PRIMARY KEY, value TEXT);
CREATE TABLE IF NOT EXISTS posts (place TEXT, kind TEXT, user_id TEXT, message TEXT, created REAL);
'''


class State:
    """The server's stored state: SQLite, in memory unless a file is given."""

    def __init__(self, data, path):
        self.data = data
        self.lock = threading.Lock()
        self.db = sqlite3.connect(path or ':memory:', check_same_thread=False)
        self.db.executescript(SCHEMA)

    def run(self, sql, args=()):
        with self.lock:
            cur = self.db.execute(sql, args)
            self.db.commit()
            return cur.fetchall()

    def json(self, name, default=None):
        path = os.path.join(self.data, name)
        if not os.path.exists(path):
            return default
        with open(path, encoding='utf-8') as f:
            return json.load(f)


def today():
    return date.today().isoformat()


class Handler(BaseHTTPRequestHandler):
    state = None
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        pass

    # ---- plumbing -------------------------------------------------------------------------
    def params(self):
        url = urlparse(self.path)
        values = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if self.command == 'POST':
            length = int(self.headers.get('Content-Length') or 0)
            self.body = self.rfile.read(length) if length else b''
            if 'multipart' not in (self.headers.get('Content-Type') or ''):
                for k, v in parse_qs(self.body.decode('utf-8', 'replace'), keep_blank_values=True).items():
                    values[k] = v[-1]
        return url.path, values

    def send(self, status, body=b'', ctype='application/json', headers=None):
        if isinstance(body, (dict, list)):
            body = json.dumps(body)
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(body)

    def authorized(self):
        auth = self.headers.get('Authorization') or ''
        if auth.startswith('Basic '):
            user, _, password = base64.b64decode(auth[6:]).decode('utf-8', 'replace').partition(':')
            return (user, password) == LOGIN
        return False

    def challenge(self):
        self.send(401, {'error': 'unauthorized'}, headers={'WWW-Authenticate': 'Basic realm="skiresort"'})

    def do_GET(self):
        self.route()

    def do_POST(self):
        self.route()

    def route(self):
        path, p = self.params()
        try:
            for prefix, handler in (('/api/', self.api), ('/graph/', self.graph), ('/twitter/', self.twitter),
                                    ('/instagram/', self.instagram), ('/youtube/', self.youtube)):
                if path.startswith(prefix):
                    return handler(path[len(prefix) - 1:], p)
            if path.startswith('/feeds/') and path not in OPEN_FEEDS and not self.authorized():
                return self.challenge()
            return self.file(path)
        except (KeyError, ValueError) as e:
            return self.send(400, {'error': str(e)})

    def file(self, path):
        """A file of the data folder, with Last-Modified and If-Modified-Since."""
        local = os.path.normpath(os.path.join(self.state.data, path.lstrip('/')))
        if not local.startswith(os.path.abspath(self.state.data)) or not os.path.isfile(local):
            return self.send(404, {'error': 'not found'})
        mtime = int(os.path.getmtime(local))
        since = self.headers.get('If-Modified-Since')
        if since:
            try:
                if email.utils.parsedate_to_datetime(since).timestamp() >= mtime:
                    return self.send(304, headers={'Last-Modified': email.utils.formatdate(mtime, usegmt=True)})
            except (TypeError, ValueError):
                pass
        with open(local, 'rb') as f:
            body = f.read()
        ctype = TYPES.get(os.path.splitext(local)[1], 'application/json')
        self.send(200, body, ctype, {'Last-Modified': email.utils.formatdate(mtime, usegmt=True)})

    # ---- check-in API -------------------------------------------------------------------------
    def api(self, path, p):
        if not self.authorized():
            return self.challenge()
        s = self.state
        m = re.fullmatch(r'/resorts/([^/]+)/device_tokens\.json', path)
        if m and self.command == 'POST':
            s.run('INSERT INTO device_tokens VALUES (NULL, ?, ?, ?)', (m[1], p.get('device_id'), p.get('raw_device_id')))
            return self.send(200, {'status': 'ok'})
        m = re.fullmatch(r'/users/([^/]+)/apn_token\.json', path)
        if m and self.command == 'POST':
            s.run('INSERT INTO device_tokens VALUES (?, ?, ?, ?)', (m[1], p.get('resort_id'), p.get('device_id'), p.get('raw_device_id')))
            return self.send(200, {'status': 'ok'})
        m = re.fullmatch(r'/users/([^/]+)/checkins\.json', path)
        if m and self.command == 'POST':
            s.run('INSERT OR REPLACE INTO checkins VALUES (?, ?, ?, ?, ?, ?, ?, ?)',
                  (m[1], p['resort_id'], today(), p.get('fname', ''), p.get('lname', ''),
                   1 if p.get('undisclosed') == 'true' else 0, p.get('city'), p.get('state')))
            return self.send(200, {'status': 'ok'})
        if m:
            rows = s.run('SELECT facebook_id, resort_id, day FROM checkins WHERE facebook_id = ? ORDER BY day', (m[1],))
            return self.send(200, [{'facebook_id': r[0], 'resort_id': r[1], 'created_at': r[2]} for r in rows])
        m = re.fullmatch(r'/resorts/([^/]+)/checkins/([^/]+)\.json', path)
        if m:
            rows = s.run('SELECT facebook_id, day FROM checkins WHERE resort_id = ? AND facebook_id = ? ORDER BY day', (m[1], m[2]))
            return self.send(200, [{'facebook_id': r[0], 'created_at': r[1]} for r in rows])
        m = re.fullmatch(r'/resorts/([^/]+)/checkins\.json', path)
        if m:
            return self.send(200, self.checked_in_today(m[1], p.get('facebook_id')))
        m = re.fullmatch(r'/resorts/([^/]+)/friends\.json', path)
        if m and self.command == 'POST':
            friends = json.loads(p.get('friends_list') or '{"data":[]}').get('data', [])
            s.run('DELETE FROM friends WHERE resort_id = ? AND facebook_id = ?', (m[1], p['facebook_id']))
            for friend in friends:
                s.run('INSERT OR REPLACE INTO friends VALUES (?, ?, ?, ?)', (m[1], p['facebook_id'], str(friend['id']), friend.get('name')))
            return self.send(200, {'status': 'ok'})
        m = re.fullmatch(r'/resorts/([^/]+)/friends/([^/]+)\.json', path)
        if m:
            return self.send(200, self.checked_in_today(m[1], m[2]))
        m = re.fullmatch(r'/resorts/([^/]+)/locations\.json', path)
        if m and self.command == 'POST':
            s.run('INSERT OR REPLACE INTO locations VALUES (?, ?, ?, ?, ?)',
                  (m[1], p['facebook_id'], float(p['lat']), float(p['long']), float(p.get('altitude') or 0)))
            return self.send(200, {'status': 'ok'})
        m = re.fullmatch(r'/resorts/([^/]+)/locations/([^/]+)/friends\.json', path)
        if m:
            rows = s.run('SELECT l.facebook_id, l.lat, l.lon, l.altitude FROM locations l JOIN friends f '
                         'ON f.friend_id = l.facebook_id AND f.resort_id = l.resort_id WHERE l.resort_id = ? AND f.facebook_id = ?',
                         (m[1], m[2]))
            return self.send(200, [{'facebook_id': r[0], 'lat': r[1], 'long': r[2], 'altitude': r[3]} for r in rows])
        m = re.fullmatch(r'/resorts/([^/]+)/pros\.json', path)
        if m:
            pros = s.json('api/pros.json', [])
            return self.send(200, [{k: pro[k] for k in ('id', 'name', 'sport', 'profile_image')} for pro in pros])
        m = re.fullmatch(r'/resorts/([^/]+)/pros/([^/]+)\.json', path)
        if m:
            pro = next((x for x in s.json('api/pros.json', []) if str(x['id']) == m[2]), None)
            return self.send(200, pro) if pro else self.send(404, {'error': 'no such pro'})
        m = re.fullmatch(r'/resorts/([^/]+)/challenges\.json', path)
        if m:
            return self.send(200, s.json('api/challenges.json', []))
        m = re.fullmatch(r'/users/([^/]+)/resort/([^/]+)/stats\.json', path)
        if m:
            return self.send(200, self.user_stats(m[1], m[2]))
        m = re.fullmatch(r'/users/([^/]+)/stats\.json', path)
        if m and self.command == 'POST':
            for stat in json.loads(p['stats']).get('data', []):
                s.run('INSERT INTO stats VALUES (?, ?, ?, ?, ?, ?)', (m[1], str(stat.get('resort_id')), stat.get('metric'),
                      str(stat.get('value')), stat.get('stat_date'), stat.get('completed_challenge_id')))
            return self.send(200, {'status': 'ok'})
        m = re.fullmatch(r'/resorts/([^/]+)/notifications\.json', path)
        if m:
            return self.notifications(p)
        return self.send(404, {'error': 'no such call'})

    def checked_in_today(self, resort, facebook_id):
        """Who checked in today (undisclosed check-ins left out); with a user, only that user's
        friends, marked as friends."""
        s = self.state
        sql = ('SELECT c.facebook_id, c.fname, c.lname, (SELECT count(*) FROM checkins t WHERE t.facebook_id = c.facebook_id '
               'AND t.resort_id = c.resort_id) FROM checkins c WHERE c.resort_id = ? AND c.day = ? AND c.undisclosed = 0')
        args = [resort, today()]
        if facebook_id:
            sql += ' AND c.facebook_id IN (SELECT friend_id FROM friends WHERE resort_id = ? AND facebook_id = ?)'
            args += [resort, facebook_id]
        return [{'facebook_id': r[0], 'fname': r[1], 'lname': r[2], 'total_checkins': r[3], 'friend': bool(facebook_id)}
                for r in s.run(sql, args)]

    def user_stats(self, facebook_id, resort):
        s = self.state
        days = s.run('SELECT count(*) FROM checkins WHERE facebook_id = ? AND resort_id = ?', (facebook_id, resort))[0][0]
        crew = s.run('SELECT count(*) FROM friends WHERE facebook_id = ? AND resort_id = ?', (facebook_id, resort))[0][0]
        result = {'checkins': days, 'crew': crew}
        for key, metric, agg in (('max_vertical', 'vertical', max), ('vertical_descent', 'vertical', sum),
                                 ('max_speed', 'speed', max), ('runs', 'runs', sum), ('calories', 'calories', sum)):
            values = []
            for (value,) in s.run('SELECT value FROM stats WHERE facebook_id = ? AND resort_id = ? AND metric = ?', (facebook_id, resort, metric)):
                try:
                    values.append(float(value))
                except ValueError:
                    pass
            result[key] = agg(values) if values else 0
        return result

    def notifications(self, p):
        items = self.state.json('api/notifications.json', [])
        since = p.get('since')
        if since:
            try:
                limit = email.utils.parsedate_to_datetime(since).replace(tzinfo=None)
                items = [n for n in items if datetime.strptime(n['date'], '%Y-%m-%d %H:%M:%S') > limit]
            except (TypeError, ValueError):
                pass
        return self.send(200, items, headers={'Last-Modified': email.utils.formatdate(time.time(), usegmt=True)})

    # ---- Facebook Graph ----------------------------------------------------------------------
    def graph_user(self, token):
        """The user a sign-in token stands for: each new token gets the next user of the data."""
        users = self.state.json('graph/users.json', [])
        rows = self.state.run("SELECT value FROM tokens WHERE kind = 'graph' AND token = ?", (token,))
        if rows:
            index = int(rows[0][0])
        else:
            index = self.state.run("SELECT count(*) FROM tokens WHERE kind = 'graph'")[0][0] % len(users)
            self.state.run("INSERT INTO tokens VALUES ('graph', ?, ?)", (token, str(index)))
        return users[index], users

    def graph(self, path, p):
        token = p.get('access_token', '')
        parts = path.strip('/').split('/')
        if len(parts) == 2 and parts[1] == 'picture':
            return self.file('/media/avatar.png')
        if parts[0] == 'me':
            if not token or '|' in token:
                return self.send(400, {'error': {'message': 'A user access token is required'}})
            user, users = self.graph_user(token)
            public = {k: v for k, v in user.items() if k != 'friends'}
            if len(parts) == 1:
                return self.send(200, public)
            if parts[1] == 'friends':
                friends = [{k: v for k, v in u.items() if k != 'friends'} for u in users if u['id'] in user.get('friends', [])]
                return self.send(200, {'data': friends})
            if self.command == 'POST':
                return self.post(parts[1], user, p)
        if len(parts) == 2 and parts[1] == 'feed':
            if self.command == 'POST':
                user, _ = self.graph_user(token)
                return self.post('feed', user, p, place=parts[0])
            posts = list(self.state.json('graph/feed.json', []))
            for place, user_id, message, created in self.state.run(
                    "SELECT place, user_id, message, created FROM posts WHERE kind = 'feed' AND place = ?", (parts[0],)):
                name = next((u['name'] for u in self.state.json('graph/users.json', []) if u['id'] == user_id), '')
                posts.append({'message': message, 'from': {'id': user_id, 'name': name},
                              'created_time': datetime.fromtimestamp(created, timezone.utc).strftime('%Y-%m-%dT%H:%M:%S+0000')})
            posts.sort(key=lambda x: x['created_time'], reverse=True)
            return self.send(200, {'data': posts[:int(p.get('count') or 25)]})
        return self.send(404, {'error': {'message': 'Unknown path'}})

    def post(self, kind, user, p, place='me'):
        self.state.run('INSERT INTO posts VALUES (?, ?, ?, ?, ?)', (p.get('place', place), kind, user['id'],
                       p.get('message', ''), time.time()))
        return self.send(200, {'id': '%s_%d' % (user['id'], int(time.time() * 1000))})

    # ---- Twitter ------------------------------------------------------------------------------
    def twitter(self, path, p):
        s = self.state
        auth = self.headers.get('Authorization') or ''
        oauth = dict(re.findall(r'(\w+)="([^"]*)"', auth))
        if path == '/oauth/request_token':
            token = uuid.uuid4().hex
            callback = unquote(oauth.get('oauth_callback', p.get('oauth_callback', '')))
            s.run("INSERT INTO tokens VALUES ('request', ?, ?)", (token, callback))
            return self.send(200, 'oauth_token=%s&oauth_token_secret=%s&oauth_callback_confirmed=true' % (token, uuid.uuid4().hex),
                             'application/x-www-form-urlencoded')
        if path in ('/oauth/authenticate', '/oauth/authorize'):
            rows = s.run("SELECT value FROM tokens WHERE kind = 'request' AND token = ?", (p.get('oauth_token', ''),))
            if not rows:
                return self.send(401, {'errors': [{'message': 'unknown token'}]})
            verifier = uuid.uuid4().hex[:8]
            s.run("INSERT INTO tokens VALUES ('verifier', ?, ?)", (verifier, p['oauth_token']))
            return self.send(302, headers={'Location': '%s?oauth_token=%s&oauth_verifier=%s' % (rows[0][0], p['oauth_token'], verifier)})
        if path == '/oauth/access_token':
            verifier = unquote(oauth.get('oauth_verifier', p.get('oauth_verifier', '')))
            if not s.run("SELECT 1 FROM tokens WHERE kind = 'verifier' AND token = ?", (verifier,)):
                return self.send(401, {'errors': [{'message': 'bad verifier'}]})
            user = s.json('twitter/user.json')
            return self.send(200, 'oauth_token=%s-%s&oauth_token_secret=%s&user_id=%s&screen_name=%s' % (
                user['id'], uuid.uuid4().hex, uuid.uuid4().hex, user['id'], user['screen_name']), 'application/x-www-form-urlencoded')
        if path == '/oauth2/token':
            if not auth.startswith('Basic '):
                return self.send(403, {'errors': [{'message': 'no client credentials'}]})
            return self.send(200, {'token_type': 'bearer', 'access_token': uuid.uuid4().hex})
        if path == '/1.1/users/show.json':
            return self.send(200, s.json('twitter/user.json'))
        if path == '/1.1/search/tweets.json':
            query = p.get('q', '').lower()
            tweets = [t for t in s.json('twitter/tweets.json', []) + self.posted_tweets() if query in t['text'].lower()]
            return self.send(200, {'statuses': tweets})
        if path in ('/1.1/statuses/update.json', '/1.1/statuses/update_with_media.json'):
            text = p.get('status') or self.multipart_field('status')
            s.run("INSERT INTO posts VALUES ('twitter', 'tweet', ?, ?, ?)", (s.json('twitter/user.json')['id_str'], text, time.time()))
            return self.send(200, self.posted_tweets()[-1])
        return self.send(404, {'errors': [{'message': 'Sorry, that page does not exist'}]})

    def multipart_field(self, name):
        m = re.search(rb'name="' + name.encode() + rb'"\r\n(?:[^\r\n]*\r\n)*?\r\n(.*?)\r\n--', self.body or b'', re.S)
        return m.group(1).decode('utf-8', 'replace') if m else ''

    def posted_tweets(self):
        user = self.state.json('twitter/user.json')
        return [{'id': int(created * 1000), 'id_str': str(int(created * 1000)), 'text': text,
                 'created_at': time.strftime('%a %b %d %H:%M:%S +0000 %Y', time.gmtime(created)), 'user': user}
                for user_id, text, created in self.state.run("SELECT user_id, message, created FROM posts WHERE kind = 'tweet'")]

    # ---- Instagram and YouTube ----------------------------------------------------------------
    def instagram(self, path, p):
        if re.fullmatch(r'/v1/tags/[^/]+/media/recent', path):
            items = self.state.json('instagram/media.json', [])
            return self.send(200, {'meta': {'code': 200}, 'pagination': {}, 'data': items[:int(p.get('count') or 20) or None]})
        m = re.fullmatch(r'/v1/users/([^/]+)', path)
        if m:
            user = self.state.json('instagram/user.json')
            return self.send(200, {'meta': {'code': 200}, 'data': user}) if user['id'] == m[1] else \
                self.send(404, {'meta': {'code': 400, 'error_message': 'no such user'}})
        return self.send(404, {'meta': {'code': 404}})

    def youtube(self, path, p):
        return self.file('/youtube/channel.html')


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    parser.add_argument('--port', type=int, default=8089)
    parser.add_argument('--data', default=os.path.join(here, 'data'))
    parser.add_argument('--state', default=None, help='SQLite file for the stored state (in memory when omitted)')
    args = parser.parse_args()
    Handler.state = State(os.path.abspath(args.data), args.state)
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('stand-in server on http://127.0.0.1:%d' % args.port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
